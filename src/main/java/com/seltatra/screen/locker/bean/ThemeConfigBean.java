/*
 * Serializable holder for one theme's layout settings. For each of the time, week and month labels
 * it keeps reg and position coordinates, a colour, a font file name, a text size and a format.
 * After those come entries for the gesture lock, home background, number keyboard, wallpaper and
 * weather backgrounds. ThemeManager fills it from a theme's config file through JsonManager and
 * stores it in ACache under "theme_config". It also joins the three font names onto the theme
 * directory to copy those font files.
 */
package com.seltatra.screen.locker.bean;

import java.io.Serializable;

/**
 * Serializable is what lets ACache store the bean. With no explicit serialVersionUID, the JVM
 * derives one from the class shape, so adding, removing or retyping a field makes copies cached
 * before the change unreadable as this class.
 */
public class ThemeConfigBean implements Serializable {

	public double timeRegX;

	public double timeRegY;

	public int timePositionX;

	public int timePositionY;

	public String timeColor;

	/**
	 * Holds a file name, not a path. ThemeManager.ReadConfigByFile appends it to the current theme
	 * directory and to the shared font folder. It copies the file only if both resulting paths
	 * stay inside their folders.
	 */
	public String timeFont;

	public float timeTextsize;

	public String timeFormat;

	public double weekRegX;

	public double weekRegY;

	public int weekPositionX;

	public int weekPositionY;

	public String weekColor;

	public String weekFont;

	public float weekTextsize;

	public String weekFormat;

	public double monthRegX;

	public double monthRegY;

	public int monthPositionX;

	public int monthPositionY;

	public String monthColor;

	public String monthFont;

	public float monthTextsize;

	public String monthFormat;

	public String gestureNormal;

	public String gesturePress;

	public String gestureLinecolor;

	public int gestureLinewidth;

	public String homebackground_img;

	public int homebackground_position_x;

	public int homebackground_position_y;

	public double homebackground_reg_x;

	public double homebackground_reg_y;

	public String numberkeyboard_back_normal_img;

	public String numberkeyboard_back_press_img;

	public String numberkeyboard_cancel_normal;

	public String numberkeyboard_cancel_press;

	public String numberkeyboard_number_0_img;

	public String numberkeyboard_number_1_img;

	public String numberkeyboard_number_2_img;

	public String numberkeyboard_number_3_img;

	public String numberkeyboard_number_4_img;

	public String numberkeyboard_number_5_img;

	public String numberkeyboard_number_6_img;

	public String numberkeyboard_number_7_img;

	public String numberkeyboard_number_8_img;

	public String numberkeyboard_number_9_img;

	public String numberkeyboard_number_press_img;

	public String wallpaper;

	public String numberkeyboard_blank_1_normal;

	public String numberkeyboard_blank_1_press;

	public String numberkeyboard_blank_2_normal;

	public String numberkeyboard_blank_2_press;

	public String numberkeyboard_blank_3_normal;

	public String numberkeyboard_blank_3_press;

	public String numberkeyboard_blank_4_normal;

	public String numberkeyboard_blank_4_press;

	public String weather_today_background;

	public String weather_hours_background;

	public String weather_days_background;

}
