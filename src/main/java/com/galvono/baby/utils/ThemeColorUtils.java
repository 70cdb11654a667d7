/*
 * Color arithmetic for themed widgets, plus two helpers that give a TextView a rounded background
 * in the primary color. darkenColor and lightenColor split a color into channels through its hex
 * string, and blendColors mixes two colors linearly. The apply methods fall back to the skin's
 * colorPrimary when passed 0.
 */
package com.galvono.baby.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;

import skin.support.content.res.SkinCompatResources;

public class ThemeColorUtils {
    public static int darkenColor(int color, int degree) {
        String hex = Integer.toHexString(color);
        // toHexString drops leading zeros, so a color with alpha below 0x10, such as 0x00FF0000,
        // gives "ff0000". Padding to 8 digits keeps the channel slices aligned.
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        int alpha = Integer.parseInt(hex.substring(0, 2), 16);
        int red = Integer.parseInt(hex.substring(2, 4), 16);
        int green = Integer.parseInt(hex.substring(4, 6), 16);
        int blue = Integer.parseInt(hex.substring(6), 16);

        // Subtracts degree from each channel with a floor of 0; for example, 0xFF808080 with
        // degree 100 gives 0xFF1C1C1C. Alpha is unchanged.
        int newRed = Math.max(0, red - degree);
        int newGreen = Math.max(0, green - degree);
        int newBlue = Math.max(0, blue - degree);

        return Color.argb(alpha, newRed, newGreen, newBlue);
    }
    public static int lightenColor(int color, float mixAmount) {
        String hex = Integer.toHexString(color);
        while (hex.length() < 8) {
            hex = "0" + hex;
        }

        int alpha = Integer.parseInt(hex.substring(0, 2), 16);
        int red = Integer.parseInt(hex.substring(2, 4), 16);
        int green = Integer.parseInt(hex.substring(4, 6), 16);
        int blue = Integer.parseInt(hex.substring(6), 16);

        // mixAmount is the share of the original color: 1 keeps it and 0 gives white. For example,
        // red 100 at 0.5 gives 100 + 155 × 0.5 = 177 after truncation.
        int newRed = (int) (red + (255 - red) * (1.0f - mixAmount));
        int newGreen = (int) (green + (255 - green) * (1.0f - mixAmount));
        int newBlue = (int) (blue + (255 - blue) * (1.0f - mixAmount));

        return Color.argb(alpha, newRed, newGreen, newBlue);
    }
    public static String colorToHex(int color) {
        String hex = Integer.toHexString(color);
        // Only a one-digit result is padded; other values keep their natural length in lowercase
        // without '#', so 0xFF00 gives "ff00".
        return hex.length() == 1 ? "0" + hex : hex;
    }
    public static int blendColors(int color1, int color2, float ratio) {
        // ratio 0 gives color1 and ratio 1 gives color2; for example, red 0 toward 200 at 0.25
        // gives 50. Alpha is always taken from color1.
        int red = (int) (Color.red(color1) + (Color.red(color2) - Color.red(color1)) * ratio);
        int green = (int) (Color.green(color1) + (Color.green(color2) - Color.green(color1)) * ratio);
        int blue = (int) (Color.blue(color1) + (Color.blue(color2) - Color.blue(color1)) * ratio);
        int alpha = Color.alpha(color1);
        return Color.argb(alpha, red, green, blue);
    }
    public static void applySolidBackground(TextView textView, int colorPrimary) {
        // 0 stands for "no color given", so fully transparent black cannot be asked for.
        if (colorPrimary == 0) {
            colorPrimary = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimary);
        }
        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(ConvertUtils.dp2px(5));
        gradient.setColor(colorPrimary);
        // Fully opaque, whereas the translucent variant uses 40 out of 255.
        gradient.setAlpha(0xff);
        textView.setBackground(gradient);
        textView.setTextColor(Color.WHITE);
    }

    public static void applyTranslucentBackground(TextView textView, int colorPrimary) {
        if (colorPrimary == 0) {
            colorPrimary = SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimary);
        }
        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(ConvertUtils.dp2px(5));
        gradient.setColor(colorPrimary);
        gradient.setAlpha(40);
        textView.setBackground(gradient);
        // Night mode uses the skin's grey for the text, and day mode uses the primary color
        // darkened by 100 per channel.
        if(MyApplication.getInstance().isNightMode()){
            textView.setTextColor(SkinCompatResources.getColor(MyApplication.getInstance(), R.color.grey));
        }else{
            textView.setTextColor(darkenColor(colorPrimary, 100));
        }
    }
}
