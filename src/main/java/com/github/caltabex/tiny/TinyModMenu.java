/*
 * Gives Mod Menu a factory that builds a HeightScreen on top of the parent screen it passes in.
 */
package com.github.caltabex.tiny;

import com.github.caltabex.tiny.gui.HeightScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class TinyModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return HeightScreen::new;
    }
}
