package com.seltatra.screen.locker.numlock;

/**
 * The keys of the PIN keyboard. getButtonValue gives the digit for 0 to 9, -1 for delete and -2
 * for the reset/back key (pin_code_button_10).
 */
public enum KeyboardButtonEnum {
    BUTTON_0(0),
    BUTTON_1(1),
    BUTTON_2(2),
    BUTTON_3(3),
    BUTTON_4(4),
    BUTTON_5(5),
    BUTTON_6(6),
    BUTTON_7(7),
    BUTTON_8(8),
    BUTTON_9(9),
    /**
     * The action keys have negative values, so a sign test separates them from the digits 0 to 9.
     */
    BUTTON_CLEAR(-1),
    BUTTON_10(-2);

    private final int mButtonValue;

    KeyboardButtonEnum(int buttonValue) {
        mButtonValue = buttonValue;
    }

    public int getButtonValue() {
        return mButtonValue;
    }
}
