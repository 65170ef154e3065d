package com.telnora;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Общая часть мода TelnoRa Visualizer.
 * Простой лаунчер — весь функционал на стороне клиента.
 */
public class TelnoRaVisualizer implements ModInitializer {

    public static final String MOD_ID = "telnora";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Only logs at load; the key, scan and drawing are set up in the client initializer.
        LOGGER.info("[TelnoRa] Mod loaded!");
    }
}
