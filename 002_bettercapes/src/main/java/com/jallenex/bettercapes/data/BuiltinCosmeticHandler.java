/*
 * Keeps the catalogue of built-in cosmetics (capes and ears) that the mod can show, indexed by
 * type, id and menu slot. Two index maps are kept: one built from embedded PNG data at
 * construction, and one filled from a MessagePack cache file or from a server packet. Every lookup
 * checks the server/cache map first and falls back to the embedded map, then to a default. Server
 * data is written to the cache before it replaces the active index, and the cache is only loaded
 * back when its stored version string matches the current one.
 */
package com.jallenex.bettercapes.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.BuiltinTextureProvider;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.NoneTextureProvider;
import com.jallenex.bettercapes.screen.BuiltinCosmeticSelectScreen;
import com.jallenex.bettercapes.websocket.packet.s2c.BuiltinCosmeticsS2CPacket;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class BuiltinCosmeticHandler {
    /**
     * Created when the class is initialised, so the constructor runs then, including the disk read
     * of the cache.
     */
    private final static BuiltinCosmeticHandler INSTANCE = new BuiltinCosmeticHandler();
    /**
     * Written into every cache file and compared on load; changing it makes any older cache file
     * be deleted at the next start.
     */
    private final String CACHE_VERSION = "1.0";
    private final Path DATA_DIR = FabricLoader.getInstance().getConfigDir().resolve("bettercapes");
    private final File capesFile = DATA_DIR.resolve("capes.bc").toFile();
    /**
     * Active index from the cache or the server. It has no entry for a type whose list was empty
     * or absent, so lookups for that type fall through to the embedded index.
     */
    private final EnumMap<Cosmetic.CosmeticType, CosmeticIndex> cosmeticIndexMap = new EnumMap<>(Cosmetic.CosmeticType.class);
    /**
     * Embedded fallback index, filled once in the constructor and not replaced by server data.
     */
    private final EnumMap<Cosmetic.CosmeticType, CosmeticIndex> preloadedCosmeticIndexMap = new EnumMap<>(Cosmetic.CosmeticType.class);
    /**
     * Starts empty and is replaced together with the active index from either the cache file or a
     * server packet, so it always describes the data currently in cosmeticIndexMap.
     */
    private String cosmeticsHash = "";

    public BuiltinCosmeticHandler() {
        EnumMap<Cosmetic.CosmeticType, List<BuiltinCosmeticsS2CPacket.BuiltinCosmetic>> cosmetics = new EnumMap<>(Cosmetic.CosmeticType.class);
        Base64.Decoder decoder = Base64.getDecoder();
        List<BuiltinCosmeticsS2CPacket.BuiltinCosmetic> capes = new ArrayList<>();
        // Each embedded entry wraps a single decoded frame, so it counts as non-animated and is
        // listed in both menu views. Ids run 0 to 6 in list order and are unique only within one
        // cosmetic type.
        capes.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.CAPE, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAACiElEQVR4XuWWT2oVQRjE3xGCCDG4MFF0EzSIGFBBEZTss8km4M6NJ/AE7gR3HsO1kHU2LvUIHsATjKlmaqjU149umh5BevHj9avpmf6q+ps/m1enPzZnr3cmsH9wmIXHP9y4NX3Zuz99v3OUBcfmOZtfD55V8eTp2+nw4Yt0/tX/HOEcME1TFzZq0o3XHNuGF7wNBuB6CTfSyhLAp/e7qRCAolgYwDE3WMILLsF18fvm5Dyha/t8N9JK2gEWffF5PwQAjcd1bgkvuASvr0DT8FcLgIuh1dUwxmx/naegwFyHuMEaNHyupfXoreJGWkmL0sjHm7cTP789TvA/DXKumsdDD3gIbq4GnKfdB1DHqgEwZRj9und3MU2o6U64+VwIbq4GmsyZXy0ANU/4WlONIbDl3TxgtwA3V0MuAO0+0jUAFK1m9X3sOubSKMceAHU3VwON4tdvQT6guwegOw4u7x1fC0DBXDeaCwC4uRrY6t6VvCZ00D0AmNYAfj86SriuxeCrz0OARt3N1cCdVvPalRquG2llCYBmsRADwJjmNQAa5acvd1/1+VrBZAma59qsiVBzI61cC4DtzwDYBdAYkJrkbrt5MBccDFYQnkVO1wB0h9n+f14+T7ALAMb/IgCuo3B9rceNtJIC4IURAM0TLoixB0DzPQPgmtoBuVvBjbSSAuCiLQFsewbM5wWDJTQArWO1DsD9VhsA5qpJfw12CmAJget6ENDdSCtB6MVsIBgsoQFoEKt1gAu9mAsNBksggOnd+RIAxmSYDrgyu4SgATCEIQLA+blb4L/pgPm1FQyWkA5YQvDd7/oh5MJoBGE0gjAaQRiNIIxGEEYjCKMRhNEIwmgEYTT+AksiJ9gdoefNAAAAAElFTkSuQmCC"), 100)),"Microsoft Cape",0,true));
        capes.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.CAPE, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAACL0lEQVR4Xu1XO07DQBTMWUKdKhJICIkGRYBpEgnlAJaoTI2go0C5QdxQUVBzAi4AdzKMpbGen3a9L+tNmuxIT+vPvH07s2uvPblc/U6WL2fN08dd8/ZdNK9fy94xWpyDM5/Pm+l02gXP0RZF0ZRl2R5PjJB9+ULnJAeEPXxe9ASjleJxTJ6Vq+v4cDChPqxOT5ptdesUxpWAe+A935+bubpOCDBtKDQ/GWjA482sE4Z4/6laYbgG4dIAC1fXCcG3Emns3kygAZvNphPGAeAY16qq6hlg4eo6FiAvtbFB0AAUQEAEClMQQxpg4eo6FiBvH8YOAp2WV7NOlFzmWhR4Vq6uYwFNTm3sILiVQRiWtksUCsst0MLVdSygAa5+2XfyHQODvV4s2kFzdlmcy457PXhWrq5jAfJDxiY3gKIYEMbiKIprdV33OBaurmMB3vQhY2P79oJi1ut1TxgFIeTsW7m6jgXc84eMje3bC4hBoABafs62z/r/Me/LsHBjl6o0wWUsJ0DnRUMOXArikuN9LTDEHWMAP6ddxnICdF405KApiC1+cBAo6DPKxx1jALY/+dy7JkHnRYMDRiEGZ5XXpTArd4wBeAnSAG0sjdB50ZBCpCCeU5QWHeLGGgDh8s2vjeW5zouGFCXFsJX/+btwYw0AIF4+AtJYtGP6PhjGDFIbII09GgPkypJxFAYAyOf+f9QGyA8hroqxfR8EKQZJsa7Q3IyMjIyMjIyMjIzd8Ac4aFXpp4FetQAAAABJRU5ErkJggg=="), 100)),"Vanilla Cape",1,true));
        capes.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.CAPE, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgBAMAAABQs2O3AAAAElBMVEUAAAD/8f/+z/n/s+z/lNb7bMS8quC2AAAAAXRSTlMAQObYZgAAAPRJREFUeNrtj0FywjAQBFUE32OTB9gjfcC7m3vIjj9ASf//SgpsjEwBOeSauWmq1RqFppRSTgDQhxBCUwANdfIZ4FRKyZdzCXfBdPrMSCWW77k4X9gAyRMBCivgqwYOJHUg6XPRlGnKNWCkt8nJcQFyzqwBOkWTmcergZQKUJo5zNe2yXTvtwYikdeRTTbT/m4DIlfD3l1rQA+ktKPRh7l4M9Unhve5iaoy3oCWJPFx3tCvgHYbw/FiMFmBKNU/I60zpHiMN4MA1RPxENF2I7rhZqgBQLBkAXYigvAoK7AxPAIwvASCouteApBfDDs82fCfv+QHRgc7p+s8lMMAAAAASUVORK5CYII="), 100)),"Cherry Blossom",2,true));
        capes.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.CAPE, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAAAAXNSR0IArs4c6QAAAAZiS0dEAP8A/wD/oL2nkwAAAAlwSFlzAAAOwwAADsMBx2+oZAAAAAd0SU1FB98KBgk2H0ui5CgAAAMpSURBVGje7Zg/axtJGIef2VkFicQg7lhisiyoUZdKJqS5Kw3XOfgjpE3hFMkXSJsmKdznI9hpElB5RRLCqbsmgkOwkROzJBhikNDO7qRYz2il+I8k7/oC2QeEFlbMzPub3zvvOxIAz6+5upekHGrNadwUgo50eDJRLMIXECzIP43azKQff0sBGETZEDsTtfBYq+D+5QgNsL0uGEQOvSS1LzvSAaDlaQYR3HEE/50hUp7fQX/QLLXwjVGc/X7IleICWdCRQ8vT/PFVMr8jg0jMCFMkJvB5J8y7oSwnuAAemlcqgU8AKTfFdK7DT9m6bgs4vIIdMUHnaXmafaTeGiaFi+AABFLOBn1icw/NbcHMu7KwKQC0gwbtoGF3fxAJ/v6c8kgKXYoABhOsOfQCKQlklhLm+zT8gnf/6JuyQrQ8bec/bw2XSgFDICVRkuKh+T+JjmIAmmsu7aCB18xVn39VOQ7YXhfsxoo36TQHd2PFbqzYXhdXErgpfUYE44Tmmms/+77UhQsQJonNOT9ndz+XkxdRVBp4zdqpInR7Y7q9MaWdAd3emL27N9hwhN35DUewd/fGmRP7JbiguebiNWtWiOgoptsbEybJwpux9BkQISBJ6PbGvEynDnuZav4MR4Ql9QDniWB431eESUIgJZudenkOMPXW7Kx/Sbs/v+Yunas7EyXybnvfz+x//851Njt1+uGIfjhaaewLq0CW9xofeHhL0g4aPHh3bN8ZC15FGvTDEYMoS0UArCiiPAe0PE07aHCvNrVf/nkRihIjn+f+XEXai5V1aqGtsFHXWM08Z+VpvHSwm506vD1eekEmuM1OndbJOh4fKDvnvZpLO6jD8LhYB5x3uhap+KJ0e+OZvmA+RQq/C1zEom2onwtgFbaGiT0Id2PFs4OEByepOAT2YnWmMCulwOtUi9cT9aNdz7HYh8XGvpRtWp6Gg+nfA09vyR+6xcLvAj8L5kB+0VQn9wJtgz+rGhXSBxQdxKpsDRPRD0e2K8yPWfStsDQBLtuyGqvPt8YtTxdfBn9GdiZK7IcjPYiELcf5FrmoMlhRUVFRUVFRUfGr8h1KVExpP3QPdAAAAABJRU5ErkJggg=="), 100)),"Minecon 2011 Cape",3,true));
        capes.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.CAPE, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAMAAACVQ462AAAALVBMVEX////////5uxW2gBpsWDQBI0QBHTkBFisBDhwBMmEBNmkBR4kBXrEBbc0Oju8YWXkWAAAAAXRSTlMAQObYZgAAAQlJREFUeF7t0MFuwyAURFHCA9phGP7/c8uzZatxwYqy6iJXiBU6GhEeRN4Cv88e4UziVliVKQIgxfx19hsI92VQbSRiCjgh+ZMVUH0+kHNdAq2PVkImXKgVKyCo32xwoMISCe5A+QO0LrJJS8DiyG4ANQJNWgAWLaVx3S4AuJiQa0zVklI8gHIF2NcTHAAZTawbUGaApAawzQFUB7pqXQMUAZILQCdQDoDPAohoADQFuAPcgTIFLHrkFFDXE+ACngGLsAQzzICq3sfpG1DmAIFoIOZA3wHdAXRAnAI8AJ5AufxB2AGK4dUuABwgqXcBNjUAfH0BLuAAXHgfoNQI4G0gNDYXwj/t06cfITMTf9021iwAAAAASUVORK5CYII="), 100)),"Minecon 2012 Cape",4,true));
        capes.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.CAPE, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAMAAACVQ462AAAAZlBMVEUAAAAYOCImWDUxcEQ5hFAhTC4lVzUULxxEREQTExMdRSkrKytgYGBLOyJAk1lKqmbNzc3Ozs7v7++0kFqtg0qJaj+8jlJnUCpCmFv///8PIhSDZDKaeUoKFw51WjIiTzAsZz6Sbz/CA4vkAAAAAXRSTlMAQObYZgAAAStJREFUeNqc0gduwzAMhWE/DnnP7O7e/5Il0dpoXdMI8ivEDD5QSujGCnjKr0u3bOl6JY+yKLCwqjIL42npN5DtB2W5WsZsAU54IhIBBEBVAQoB6axIAKsLRBoAJnS9JYEAHs/n0Ye/gfwfIF1PJEYEQNO2jU8M9EKACQFgtS1bexsAFKwAYuaLATQD+Rrgbm8FKDE9X4SJHMi3AL8/QBIAdVHXhc0OkD5SBaQUAE3R2MeBfAbor4BpPBymsZJgAxdmIN8CqulkDaAAcKFYABewAg4vfoAtgMqytsrSgXwbSG8nPwHgb9zb7AHT+fN4HKpNgPsfgA2YhdVl0zjYEwyJsntbffPdf0ZUSR4F/L8IgOhuYH1ZA1x4HGB/ZAAPA5mwuJB9bZCCUTAKABS3GxzekX55AAAAAElFTkSuQmCC"), 100)),"Minecon 2013 Cape",5,true));
        capes.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.CAPE, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAMAAACVQ462AAAARVBMVEUBAAAFIR0BGhYNKiYTMi0gQDwnSEQ0VlE5W1ZHaWRVd3JihH+DcWidj4etoZrAoYnHrZnYv63dybnU1NRZRDaJEy8AAACCKtX2AAAAAXRSTlMAQObYZgAAAQ5JREFUeNqU0+UBFjAMhsFLijv7r4j8QT5rXxYIdgM81ZQXO6DWDcAB4JVHVOpm9uSJJ9ksld4AFQDcAOaAveopkm3ywyuIXMyBelBEh9lGPBu30hRRXTDvobsleTbvwNuC5DvQBwAg6kXB5zHQW0H6mCG1hTFgBbQZTldK+fh1CpwGMJ9BaDOadJ9Hd0D7Ty2JHTnHDE53O/cxQE7OCTTAMwC4FIH1YbxEd3LXQBscUmxjIMvdyoH5FhHxkClQl067ONCABQAqewNTQKtdqgBgAwAWqfu8g4ZCH+Yz/Hz5HeZZeDwAsM3SjpMxYLQAAKcdV4P2Ly59mLXRHl7x1/AaQNgJTEzgmBqkYBSMAgD/5XnnDgHWOQAAAABJRU5ErkJggg=="), 100)),"Minecon 2015 Cape",6,true));
        cosmetics.put(Cosmetic.CosmeticType.CAPE,capes);

        List<BuiltinCosmeticsS2CPacket.BuiltinCosmetic> ears = new ArrayList<>();
        // Ears use their own id space, so id 0 here does not clash with the cape with id 0.
        ears.add(new BuiltinCosmeticsS2CPacket.BuiltinCosmetic(Cosmetic.CosmeticType.EARS, new AnimatedTexture(new AnimatedTexture.Frame(decoder.decode("iVBORw0KGgoAAAANSUhEUgAAABwAAAAHCAYAAAAbHC3MAAAAAXNSR0IB2cksfwAAAARnQU1BAACxjwv8YQUAAAAgY0hSTQAAeiYAAICEAAD6AAAAgOgAAHUwAADqYAAAOpgAABdwnLpRPAAAAAZiS0dEAAAAAAAA+UO7fwAAAAlwSFlzAAALEwAACxMBAJqcGAAAAAd0SU1FB+oEFBcCCpp6yiUAAABgSURBVCjPY2RgYGDI3+XxnwEL2OW6HZsww3VGRkYGBgaGNxNdsOp7nxeIVZ8qYzYjI8MWhv8ML7DKM7z75cDwJOsAVjneBgYGpsvY9ckp7mSY0SOBVY6Jgc5g1MKhbyEA+dwUdN6DhuEAAAAASUVORK5CYII="), 100)),"Test Ears",0,true));
        cosmetics.put(Cosmetic.CosmeticType.EARS, ears);
        // The embedded index is built before the cache is read, so a missing or stale cache still
        // leaves every lookup with the fallback data.
        loadBuiltinCosmetics(preloadedCosmeticIndexMap, cosmetics);
        loadCapesFromCache();
    }

    /**
     * Only creates the config subfolder when it is absent. A creation failure is rethrown
     * unchecked, which aborts construction of the singleton.
     */
    private void ensureDataDir() {
        if (!DATA_DIR.toFile().exists()) {
            try {
                Files.createDirectories(DATA_DIR);
            } catch (IOException e) {
                throw new RuntimeException("Failed to create " + DATA_DIR, e);
            }
        }
    }

    /**
     * Counts menu entries rather than all ids, so hidden entries are not counted. Returns 0 when
     * neither index has the type.
     */
    public int cosmeticCount(Cosmetic.CosmeticType cosmeticType, boolean includePremium) {
        if (cosmeticIndexMap.get(cosmeticType) != null) {
            return cosmeticIndexMap.get(cosmeticType).cosmeticCount(includePremium);
        }
        if (preloadedCosmeticIndexMap.get(cosmeticType) != null) {
            return preloadedCosmeticIndexMap.get(cosmeticType).cosmeticCount(includePremium);
        }
        return 0;
    }

    /**
     * Returns null when the type is unknown to both indexes or the id is absent from the chosen
     * one.
     */
    public Cosmetic getCosmeticById(Cosmetic.CosmeticType cosmeticType, int id) {
        if (cosmeticIndexMap.get(cosmeticType) != null) {
            return cosmeticIndexMap.get(cosmeticType).getCosmeticById(id);
        }
        if (preloadedCosmeticIndexMap.get(cosmeticType) != null) {
            return preloadedCosmeticIndexMap.get(cosmeticType).getCosmeticById(id);
        }
        return null;
    }

    /**
     * The active index wins even if it has fewer entries, so a position valid only in the embedded
     * list returns null once server data exists for that type.
     */
    public Cosmetic getCosmeticByMenuPosition(Cosmetic.CosmeticType cosmeticType, int menuPosition, boolean includePremium) {
        if (cosmeticIndexMap.get(cosmeticType) != null) {
            return cosmeticIndexMap.get(cosmeticType).getCosmeticByMenuPosition(menuPosition, includePremium);
        }
        if (preloadedCosmeticIndexMap.get(cosmeticType) != null) {
            return preloadedCosmeticIndexMap.get(cosmeticType).getCosmeticByMenuPosition(menuPosition, includePremium);
        }
        return null;
    }

    /**
     * The id must exist in whichever index is chosen, because the texture found for it is
     * dereferenced without a check. An unknown type gives false.
     */
    public boolean isPremium(Cosmetic.CosmeticType cosmeticType, int id) {
        if (cosmeticIndexMap.get(cosmeticType) != null) {
            return cosmeticIndexMap.get(cosmeticType).getAnimatedTextureById(id).isPremium();
        }
        if (preloadedCosmeticIndexMap.get(cosmeticType) != null) {
            return preloadedCosmeticIndexMap.get(cosmeticType).getAnimatedTextureById(id).isPremium();
        }
        return false;
    }

    /**
     * Unlike the other lookups, an unknown type yields the placeholder texture of
     * NoneTextureProvider instead of null.
     */
    public IdentifierWrapper getTexture(Cosmetic.CosmeticType cosmeticType, int id) {
        if (cosmeticIndexMap.get(cosmeticType) != null) {
            return cosmeticIndexMap.get(cosmeticType).getTextureById(id);
        }
        if (preloadedCosmeticIndexMap.get(cosmeticType) != null) {
            return preloadedCosmeticIndexMap.get(cosmeticType).getTextureById(id);
        }
        return new NoneTextureProvider(cosmeticType).getTextureIdentifier();
    }

    /**
     * Replaces the contents of indexMap in place. Existing textures are unloaded before the map is
     * cleared, because once the old indexes are dropped nothing else here can reach them to
     * release them.
     */
    public void loadBuiltinCosmetics(EnumMap<Cosmetic.CosmeticType, CosmeticIndex> indexMap, EnumMap<Cosmetic.CosmeticType, List<BuiltinCosmeticsS2CPacket.BuiltinCosmetic>> cosmetics) {
        for (CosmeticIndex cosmeticIndex : indexMap.values()) {
            cosmeticIndex.unloadTextures();
        }

        indexMap.clear();

        for (List<BuiltinCosmeticsS2CPacket.BuiltinCosmetic> cosmeticList : cosmetics.values()) {
            // An empty list has no first element to read a type from. Skipping it leaves that type
            // without an entry, so lookups fall back to the embedded index.
            if (cosmeticList.isEmpty()) continue;
            // The key comes from the first element only, so every entry in one list is expected to
            // share that cosmetic type.
            indexMap.put(cosmeticList.get(0).cosmeticType(),new CosmeticIndex(cosmeticList));
        }
    }

    public static BuiltinCosmeticHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Persists the packet before applying it. If the write fails, the exception escapes before the
     * active index or hash change, so the previous data stays in use.
     */
    public void loadBuiltinCapesFromServer(BuiltinCosmeticsS2CPacket builtinCosmeticsS2CPacket) {
        try {
            Files.write(capesFile.toPath(), BetterCapes.getMessagePackMapper().writeValueAsBytes(new CosmeticsFile(CACHE_VERSION, builtinCosmeticsS2CPacket.cosmeticsHash, builtinCosmeticsS2CPacket.cosmetics)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Only the active map is rebuilt. The embedded map is kept as the fallback for types the
        // server did not send.
        loadBuiltinCosmetics(cosmeticIndexMap, builtinCosmeticsS2CPacket.cosmetics);
        cosmeticsHash = builtinCosmeticsS2CPacket.cosmeticsHash;

        // Menu sizes may have changed, so an open selection screen is told to recompute its page
        // count; other screens are left alone.
        if (BetterCapes.getCurrentScreen() instanceof BuiltinCosmeticSelectScreen builtinCosmeticSelectScreen) builtinCosmeticSelectScreen.resetPageCount();
    }

    /**
     * Runs from the constructor. Read and parse failures are only logged, so start-up continues
     * with the embedded cosmetics and an empty hash.
     */
    private void loadCapesFromCache() {
        ensureDataDir();

        if (capesFile.exists()) {
            try {
                byte[] data = Files.readAllBytes(capesFile.toPath());

                // The version is checked on the raw tree before full binding, so a file whose
                // layout no longer matches CosmeticsFile is deleted rather than mapped. For
                // example, a file storing "1.0" is loaded, while one storing any other version is
                // removed.
                if (isCacheUpToDate(data)) {
                    CosmeticsFile capeFile = BetterCapes.getMessagePackMapper().readValue(data, CosmeticsFile.class);
                    loadBuiltinCosmetics(cosmeticIndexMap, capeFile.cosmetics);
                    cosmeticsHash = capeFile.cosmeticsHash;
                } else {
                    Files.delete(capesFile.toPath());
                }
            } catch (IOException e) {
                BetterCapes.getLogger().error("Failed To Read Cape Cache!",e);
            }
        }
    }

    /**
     * Any parse problem, including a missing "version" field (node.get returns null and the call
     * on it throws), is caught and reported as outdated. The caller then deletes the file.
     */
    private boolean isCacheUpToDate(byte[] msgpack) {
        try {
            JsonNode node = BetterCapes.getMessagePackMapper().readTree(msgpack);
            return CACHE_VERSION.equals(node.get("version").asText());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reflects whichever source last loaded the active index; it stays empty when no cache or
     * packet has been applied.
     */
    public String getCosmeticsHash() {
        return cosmeticsHash;
    }

    /**
     * Immutable lookup tables for one cosmetic type, built once from an ordered list. Menu
     * positions are dense and zero-based in list order, kept separately for the full and the
     * single-frame-only view. Example: A(id 0, 1 frame, shown), B(id 1, 3 frames, shown), C(id 2,
     * hidden), D(id 3, 1 frame, shown) gives full positions A0 B1 D2, single-frame positions A0
     * D1, and all four ids. So cosmeticCount(true) is 3 and cosmeticCount(false) is 2.
     */
    public static class CosmeticIndex {
        private final Map<Integer, AnimatedTexture> textureById = new HashMap<>();
        private final Map<Integer, Cosmetic> cosmeticById = new HashMap<>();
        //Used by the GUI
        private final Map<Integer, Cosmetic> cosmeticByMenuPosition = new HashMap<>();
        private final Map<Integer, Cosmetic> cosmeticByMenuPositionNoPremium = new HashMap<>();

        public CosmeticIndex(List<BuiltinCosmeticsS2CPacket.BuiltinCosmetic> cosmetics) {
            int menuPosition = 0;
            int menuPositionNoPremium = 0;

            for (BuiltinCosmeticsS2CPacket.BuiltinCosmetic cosmetic : cosmetics) {
                // Each entry gets a texture provider keyed by type and id, so rendering looks the
                // texture up by id instead of holding the frames itself.
                Cosmetic builtinCosmetic =  new Cosmetic(cosmetic.cosmeticType(), new BuiltinTextureProvider(cosmetic.cosmeticType(), cosmetic.cosmeticId()),cosmetic.name(), false);
                // A duplicate id overwrites the earlier entry here and in textureById, yet both
                // entries still take menu positions, so the menu can list a cosmetic whose id now
                // resolves to the later one.
                cosmeticById.put(cosmetic.cosmeticId(), builtinCosmetic);
                textureById.put(cosmetic.cosmeticId(), cosmetic.texture());

                // Hidden entries stay reachable by id but consume no menu position.
                if (cosmetic.showInMenu()) {
                    cosmeticByMenuPosition.put(menuPosition,builtinCosmetic);
                    menuPosition++;

                    // Animated textures (more than one frame) are left out of the non-premium list
                    if (cosmetic.texture().frames.size() <= 1) {
                        cosmeticByMenuPositionNoPremium.put(menuPositionNoPremium,builtinCosmetic);
                        menuPositionNoPremium++;
                    }
                }
            }
        }

        /**
         * The map sizes equal the number of positions handed out, since positions start at 0 and
         * grow by one with each insertion.
         */
        public int cosmeticCount(boolean includePremium) {
            return includePremium ? cosmeticByMenuPosition.size() : cosmeticByMenuPositionNoPremium.size();
        }

        public Cosmetic getCosmeticById(int id) {
            return cosmeticById.get(id);
        }

        /**
         * Positions outside 0 to count-1 give null.
         */
        public Cosmetic getCosmeticByMenuPosition(int menuPosition, boolean includePremium) {
            return includePremium ? cosmeticByMenuPosition.get(menuPosition) : cosmeticByMenuPositionNoPremium.get(menuPosition);
        }

        public AnimatedTexture getAnimatedTextureById(int id) {
            return textureById.get(id);
        }

        /**
         * The id must be present; a missing id makes the null texture be dereferenced.
         */
        public IdentifierWrapper getTextureById(int id) {
            return textureById.get(id).getTexture();
        }

        /**
         * Only textures reachable by id are unloaded, so after duplicate ids the overwritten
         * texture is not reached here.
         */
        public void unloadTextures() {
            for (AnimatedTexture texture : textureById.values()) {
                texture.unloadCapeTextures();
            }
        }
    }

    /**
     * Layout of the MessagePack cache file. The component name version is the field that
     * isCacheUpToDate reads from the raw tree, so renaming it invalidates every cache check.
     */
    public record CosmeticsFile(String version, String cosmeticsHash, EnumMap<Cosmetic.CosmeticType, List<BuiltinCosmeticsS2CPacket.BuiltinCosmetic>> cosmetics) {}
}
