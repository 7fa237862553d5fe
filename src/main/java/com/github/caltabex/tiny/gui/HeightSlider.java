/*
 * Wraps the vanilla slider so that its 0–1 position maps linearly onto HeightConfig.MIN..MAX. The
 * label shows the mapped height, for example "Your Height: 1.50x", and each new height is passed
 * to the given consumer.
 */
package com.github.caltabex.tiny.gui;

import com.github.caltabex.tiny.config.HeightConfig;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

class HeightSlider extends AbstractSliderButton {

    private final String label;
    private final Consumer<Float> onChange;

    HeightSlider(int x, int y, int w, int h, String label, float initial, Consumer<Float> onChange) {

        // The label field is still unset at this point, so the message starts empty and is filled
        // by updateMessage once the fields are assigned.
        super(x, y, w, h, Component.empty(), normalize(initial));

        this.label = label;
        this.onChange = onChange;
        this.updateMessage();
    }

    /**
     * Maps a height linearly into 0–1: MIN gives 0, MAX gives 1 and the midpoint gives 0.5.
     * currentHeight applies the inverse.
     */
    private static double normalize(float height) {
        return (height - HeightConfig.MIN) / (HeightConfig.MAX - HeightConfig.MIN);
    }

    float currentHeight() {
        return (float) (HeightConfig.MIN + this.value * (HeightConfig.MAX - HeightConfig.MIN));
    }

    @Override
    protected void updateMessage() {
        this.setMessage(Component.literal(
                this.label + ": " + String.format("%.2fx", this.currentHeight())));
    }

    @Override
    protected void applyValue() {
        this.onChange.accept(this.currentHeight());
    }
}
