// Stand-in for Mod Menu (stubs/): a mod's "modmenu" entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
