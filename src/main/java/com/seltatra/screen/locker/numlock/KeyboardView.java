/*
 * Builds the PIN pad from view_keyboard, reports each tap to the listener as a KeyboardButtonEnum,
 * and picks the delete and cancel key images when the view is created. A tap is matched by finding
 * the clicked view's id in KEY_IDS and taking the KEY_VALUES entry at the same index, so the two
 * arrays must keep the same length and order. Every image is set on the inner TextView that
 * keyIcon finds, not on the key view itself.
 */
package com.seltatra.screen.locker.numlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatra.screen.locker.R;
import com.seltatra.screen.locker.app.Consf;
import com.seltatra.screen.locker.bean.ThemeConfigBean;
import com.seltatra.screen.locker.manager.ThemeManager;
import com.seltatra.screen.locker.tool.BitmapUtils;
import com.seltatra.screen.locker.tool.SharedPreferencesUtils;

import java.io.FileNotFoundException;

/**
 * The PIN keyboard: ten digit keys, the reset/back key (pin_code_button_10) and delete, each a
 * KeyboardButtonView. A tap reports its KeyboardButtonEnum to the listener.
 */
public class KeyboardView extends RelativeLayout implements View.OnClickListener {

    /** Key ids, in the same order as KEY_VALUES. */
    private static final int[] KEY_IDS = {
            R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
            R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5,
            R.id.pin_code_button_6, R.id.pin_code_button_7, R.id.pin_code_button_8,
            R.id.pin_code_button_9, R.id.pin_code_button_clear, R.id.pin_code_button_10
    };

    /**
     * Entry i is what a tap on KEY_IDS[i] reports; for example pin_code_button_clear at index 10
     * reports BUTTON_CLEAR (-1).
     */
    private static final KeyboardButtonEnum[] KEY_VALUES = {
            KeyboardButtonEnum.BUTTON_0, KeyboardButtonEnum.BUTTON_1, KeyboardButtonEnum.BUTTON_2,
            KeyboardButtonEnum.BUTTON_3, KeyboardButtonEnum.BUTTON_4, KeyboardButtonEnum.BUTTON_5,
            KeyboardButtonEnum.BUTTON_6, KeyboardButtonEnum.BUTTON_7, KeyboardButtonEnum.BUTTON_8,
            KeyboardButtonEnum.BUTTON_9, KeyboardButtonEnum.BUTTON_CLEAR, KeyboardButtonEnum.BUTTON_10
    };

    /** Bundled digit images, indexed by digit. */
    private static final int[] NUMBER_DRAWABLES = {
            R.drawable.number_keyboard_0, R.drawable.number_keyboard_1, R.drawable.number_keyboard_2,
            R.drawable.number_keyboard_3, R.drawable.number_keyboard_4, R.drawable.number_keyboard_5,
            R.drawable.number_keyboard_6, R.drawable.number_keyboard_7, R.drawable.number_keyboard_8,
            R.drawable.number_keyboard_9
    };

    /**
     * Null until set; onClick drops taps while it is null.
     */
    private KeyboardButtonClickedListener mKeyboardButtonClickedListener;

    public KeyboardView(Context context) {
        super(context);
        initializeView();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView();
    }

    /**
     * Shared by all three constructors, and loadLockTheme is called only here, so the theme
     * applied at creation stays until SetDefaultTheme replaces it.
     */
    private void initializeView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyboard, this);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        loadLockTheme();
    }

    public void setKeyboardButtonClickedListener(KeyboardButtonClickedListener listener) {
        mKeyboardButtonClickedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Linear search over the twelve ids; the first match ends the loop, and a view whose id is
        // not listed is ignored.
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (KEY_IDS[i] == v.getId()) {
                if (mKeyboardButtonClickedListener != null) {
                    mKeyboardButtonClickedListener.onKeyboardClick(KEY_VALUES[i]);
                }
                return;
            }
        }
    }

    /**
     * The digit keys load their own images (KeyboardButtonView); this loads the theme's delete
     * ("back") and cancel images, or the bundled look when there is no theme or an image fails.
     */
    private void loadLockTheme() {
        ThemeConfigBean themeConfigBean = ThemeManager.getInstance().getThemeConfig(getContext());
        if (themeConfigBean != null) {
            // The theme folder comes from filling Consf.THEME_PATH with the saved theme style; the
            // config's image names are appended to it as they are.
            String themeDir = String.format(Consf.THEME_PATH,
                    SharedPreferencesUtils.getThemeStyle(getContext()));
            try {
                // All four images are loaded before any is applied, so if one is missing the catch
                // falls through to the bundled look and neither key is left half themed.
                Bitmap backNormal = BitmapUtils.getBitmapFromPath(themeDir + themeConfigBean.numberkeyboard_back_normal_img);
                Bitmap backPress = BitmapUtils.getBitmapFromPath(themeDir + themeConfigBean.numberkeyboard_back_press_img);
                Bitmap cancelNormal = BitmapUtils.getBitmapFromPath(themeDir + themeConfigBean.numberkeyboard_cancel_normal);
                Bitmap cancelPress = BitmapUtils.getBitmapFromPath(themeDir + themeConfigBean.numberkeyboard_cancel_press);
                setKeyImage(R.id.pin_code_button_clear, backNormal, backPress);
                setKeyImage(R.id.pin_code_button_10, cancelNormal, cancelPress);
                // The themed cancel key is image only, so any label text on it is cleared.
                keyIcon(R.id.pin_code_button_10).setText("");
                return;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        // Reached when there is no theme config or an image was missing.
        setDefaultActionKeys();
    }

    /** Bundled delete image, and a text label on the cancel key. */
    private void setDefaultActionKeys() {
        keyIcon(R.id.pin_code_button_clear).setBackgroundDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.number_keyboard_back_normal)));
        TextView cancel = keyIcon(R.id.pin_code_button_10);
        // Removing the background leaves only the text label, which also undoes a themed image set
        // earlier.
        cancel.setBackgroundDrawable(null);
        cancel.setText(R.string.keyboard_cancel);
    }

    /**
     * Shows the bundled key images whatever theme is applied (the settings screens use it),
     * digits built as KeyboardButtonView builds them.
     */
    public void SetDefaultTheme() {
        // Decoded once and wrapped in a new BitmapDrawable for each digit.
        Bitmap press = BitmapFactory.decodeResource(getResources(), R.drawable.graph_press);
        for (int digit = 0; digit < NUMBER_DRAWABLES.length; digit++) {
            StateListDrawable drawable = new StateListDrawable();
            // A state set matches only when the view has all of its states, so this image shows
            // only while the key is both selected and pressed; the empty set after it catches
            // every other state and must stay last, as StateListDrawable uses the first match.
            drawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
                    new BitmapDrawable(getResources(), press));
            drawable.addState(new int[]{}, new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), NUMBER_DRAWABLES[digit])));
            // The first ten KEY_IDS are in digit order, so KEY_IDS[digit] is the key for that
            // digit.
            keyIcon(KEY_IDS[digit]).setBackgroundDrawable(drawable);
        }
        setDefaultActionKeys();
    }

    private void setKeyImage(int keyId, Bitmap normal, Bitmap press) {
        StateListDrawable drawable = new StateListDrawable();
        // The same first-match rule: pressed before the empty default set.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), press));
        drawable.addState(new int[]{}, new BitmapDrawable(getResources(), normal));
        keyIcon(keyId).setBackgroundDrawable(drawable);
    }

    /** The image view that KeyboardButtonView inflates into a key. */
    private TextView keyIcon(int keyId) {
        // Cast to TextView because the cancel key's icon gets setText; every key's layout must
        // hold a TextView with this id.
        return (TextView) findViewById(keyId).findViewById(R.id.keyboard_button_imageview);
    }
}
