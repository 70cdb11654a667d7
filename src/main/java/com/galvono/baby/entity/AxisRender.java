/*
 * Pairs a custom text with a float value; the constructor sets both and each setter replaces one,
 * with no checks or other logic.
 */
package com.galvono.baby.entity;

/**
 * 坐标轴的 自定义
 */
public class AxisRender {

    private String customText;

    private float value;

    public AxisRender(String customText,float value){
        this.customText=customText;
        this.value=value;
    }

    public String getCustomText() {
        return customText;
    }

    public float getValue() {
        return value;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
