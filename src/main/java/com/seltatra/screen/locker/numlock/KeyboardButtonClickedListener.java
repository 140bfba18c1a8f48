/*
 * Callbacks a keypad button's owner implements: one for a pressed key, one with no arguments.
 */
package com.seltatra.screen.locker.numlock;

public interface KeyboardButtonClickedListener {

    void onRippleAnimationEnd();

    void onKeyboardClick(KeyboardButtonEnum keyboardButton);

}
