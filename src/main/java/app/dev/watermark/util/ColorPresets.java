/*
 * Builds the built-in color presets: a list of single colors, a list of two-color gradients and a
 * list of multi-color palettes. Each getter builds a brand new list on every call, so one caller
 * changing its list never affects another caller. Hex strings become ARGB ints through
 * Color.parseColor, either directly or through the two add helpers, which append to whatever list
 * they are handed. The first entries of each list are set apart from the rest: raw small ints (23,
 * 24) or a null stand in those slots instead of parsed colors, so code reading the lists has to
 * treat those positions specially.
 */
package app.dev.watermark.util;

import android.graphics.Color;

import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.screen.create.palette.PaletteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members; nothing here keeps state between calls, and each list comes from scratch.
 */
public final class ColorPresets {
    /**
     * Appends one gradient from two bare six-digit hex strings, start then end. The strings must
     * not carry a leading '#': one is prefixed here, so passing "#e1eec3" would give "##e1eec3",
     * parseColor would throw IllegalArgumentException and nothing would be added.
     */
    public static void addGradient(List<GradientModel> gradients, String colors1, String colors2) {
        // parseColor of "#rrggbb" gives an opaque color, so "e1eec3" becomes 0xFFE1EEC3.
        gradients.add(new GradientModel(Color.parseColor("#" + colors1), Color.parseColor("#" + colors2)));
    }

    /**
     * Appends one palette from up to five hex strings in argument order. Each may come with or
     * without a leading '#', since every '#' is stripped before one is added back. An empty string
     * means no color and is skipped, so ("#111a21", "#a9071c", "#716b6d", "", "") gives a
     * three-color palette. A null argument throws NullPointerException at isEmpty, and a malformed
     * string throws from parseColor before the palette is added.
     */
    public static void addPalette(List<PaletteModel> palettes, String colors1, String colors2, String colors3, String colors4, String colors5) {
        // A new list per call, so no two palettes built here start out sharing one list object.
        List<Integer> colors = new ArrayList();
        if (!colors1.isEmpty()) {
            colors.add(Color.parseColor("#" + colors1.replace("#", "")));
        }
        if (!colors2.isEmpty()) {
            colors.add(Color.parseColor("#" + colors2.replace("#", "")));
        }
        if (!colors3.isEmpty()) {
            colors.add(Color.parseColor("#" + colors3.replace("#", "")));
        }
        if (!colors4.isEmpty()) {
            colors.add(Color.parseColor("#" + colors4.replace("#", "")));
        }
        if (!colors5.isEmpty()) {
            colors.add(Color.parseColor("#" + colors5.replace("#", "")));
        }
        // Added even when all five strings were empty, in which case the palette holds an empty
        // color list.
        palettes.add(new PaletteModel(colors));
    }

    /**
     * Returns a new list of 25 single colors: two raw ints first, then 23 parsed hex colors in the
     * order shown.
     */
    public static List<Integer> getDefaultColors() {
        List<Integer> colors = new ArrayList();
        // 23 and 24 are stored as plain ints, not parsed colors. parseColor on a six-digit hex
        // sets alpha to 0xFF, so every parsed entry below is a negative int and can never equal
        // these two; code reading the list can tell them apart by value.
        colors.add(Integer.valueOf(23));
        colors.add(Integer.valueOf(24));
        // Example: "#ffffff" parses to 0xFFFFFFFF, which is -1 as a Java int.
        colors.add(Integer.valueOf(Color.parseColor("#ffffff")));
        colors.add(Integer.valueOf(Color.parseColor("#212832")));
        colors.add(Integer.valueOf(Color.parseColor("#008890")));
        colors.add(Integer.valueOf(Color.parseColor("#00597b")));
        colors.add(Integer.valueOf(Color.parseColor("#fecda4")));
        colors.add(Integer.valueOf(Color.parseColor("#ee9695")));
        colors.add(Integer.valueOf(Color.parseColor("#cae4db")));
        colors.add(Integer.valueOf(Color.parseColor("#cdac81")));
        colors.add(Integer.valueOf(Color.parseColor("#f44336")));
        colors.add(Integer.valueOf(Color.parseColor("#e91e63")));
        colors.add(Integer.valueOf(Color.parseColor("#8a4af3")));
        colors.add(Integer.valueOf(Color.parseColor("#673ab7")));
        colors.add(Integer.valueOf(Color.parseColor("#3f51b5")));
        colors.add(Integer.valueOf(Color.parseColor("#2196f3")));
        colors.add(Integer.valueOf(Color.parseColor("#03a9f4")));
        colors.add(Integer.valueOf(Color.parseColor("#009688")));
        colors.add(Integer.valueOf(Color.parseColor("#4caf50")));
        colors.add(Integer.valueOf(Color.parseColor("#8bc34a")));
        colors.add(Integer.valueOf(Color.parseColor("#cddc39")));
        colors.add(Integer.valueOf(Color.parseColor("#ffeb3b")));
        colors.add(Integer.valueOf(Color.parseColor("#ffc107")));
        colors.add(Integer.valueOf(Color.parseColor("#ff9800")));
        colors.add(Integer.valueOf(Color.parseColor("#ff5722")));
        return colors;
    }

    /**
     * Returns a new list of gradients: two fixed entries built from the raw ints, then 143 pairs
     * added through addGradient in the order shown, 145 entries in all.
     */
    public static List<GradientModel> getGradients() {
        List<GradientModel> gradients = new ArrayList();
        // The same raw ints as at the head of getDefaultColors, used as both start and end, so
        // these two entries hold no parsed color.
        gradients.add(new GradientModel(23, 23));
        gradients.add(new GradientModel(24, 24));
        // Each call passes start then end hex without '#'. Position in the list is the only thing
        // that tells entries apart, since some pairs appear more than once (ba5370 to f4e2d8, for
        // one).
        addGradient(gradients, "e1eec3", "6dd5ed");
        addGradient(gradients, "2193b0", "6dd5ed");
        addGradient(gradients, "cc2b5e", "753a88");
        addGradient(gradients, "ee9ca7", "ffdde1");
        addGradient(gradients, "42275a", "734b6d");
        addGradient(gradients, "bdc3c7", "2c3e50");
        addGradient(gradients, "de6262", "ffb88c");
        addGradient(gradients, "06beb6", "48b1bf");
        addGradient(gradients, "eb3349", "f45c43");
        addGradient(gradients, "dd5e89", "f7bb97");
        // Start and end are the same color here, so this gradient has no change of color along it.
        addGradient(gradients, "eecda3", "eecda3");
        addGradient(gradients, "000428", "004e92");
        addGradient(gradients, "004e92", "faaca8");
        addGradient(gradients, "faaca8", "ddd6f3");
        addGradient(gradients, "7b4397", "dc2430");
        addGradient(gradients, "43cea2", "185a9d");
        addGradient(gradients, "ba5370", "f4e2d8");
        addGradient(gradients, "aa076b", "61045f");
        addGradient(gradients, "ff9966", "ff5e62");
        addGradient(gradients, "c33764", "1d2671");
        addGradient(gradients, "36d1dc", "5b86e5");
        addGradient(gradients, "ff5f6d", "ffc371");
        addGradient(gradients, "4ca1af", "c4e0e5");
        addGradient(gradients, "ffd89b", "19547b");
        addGradient(gradients, "4568dc", "b06ab3");
        addGradient(gradients, "ff512f", "dd2476");
        addGradient(gradients, "ba5370", "f4e2d8");
        addGradient(gradients, "f6d365", "fda085");
        addGradient(gradients, "fbc2eb", "a6c1ee");
        addGradient(gradients, "fdcbf1", "e6dee9");
        addGradient(gradients, "a1c4fd", "c2e9fb");
        addGradient(gradients, "d4fc79", "96e6a1");
        addGradient(gradients, "84fab0", "8fd3f4");
        addGradient(gradients, "cfd9df", "e2ebf0");
        addGradient(gradients, "a6c0fe", "f68084");
        addGradient(gradients, "fccb90", "d57eeb");
        addGradient(gradients, "e0c3fc", "8ec5fc");
        addGradient(gradients, "f093fb", "f5576c");
        addGradient(gradients, "fdfbfb", "ebedee");
        addGradient(gradients, "4facfe", "00f2fe");
        addGradient(gradients, "43e97b", "38f9d7");
        addGradient(gradients, "fa709a", "fee140");
        addGradient(gradients, "30cfd0", "330867");
        addGradient(gradients, "a8edea", "fed6e3");
        addGradient(gradients, "5ee7df", "b490ca");
        addGradient(gradients, "d299c2", "fef9d7");
        addGradient(gradients, "f5f7fa", "c3cfe2");
        addGradient(gradients, "667eea", "764ba2");
        addGradient(gradients, "fdfcfb", "e2d1c3");
        addGradient(gradients, "89f7fe", "66a6ff");
        addGradient(gradients, "fddb92", "d1fdff");
        addGradient(gradients, "9890e3", "b1f4cf");
        addGradient(gradients, "ebc0fd", "d9ded8");
        addGradient(gradients, "2af598", "009efd");
        addGradient(gradients, "96fbc4", "f9f586");
        addGradient(gradients, "cd9cf2", "f6f3ff");
        addGradient(gradients, "6a11cb", "2575fc");
        addGradient(gradients, "37ecba", "72afd3");
        addGradient(gradients, "ebbba7", "cfc7f8");
        addGradient(gradients, "fff1eb", "ace0f9");
        addGradient(gradients, "c471f5", "fa71cd");
        addGradient(gradients, "48c6ef", "6f86d6");
        addGradient(gradients, "feada6", "f5efef");
        addGradient(gradients, "e6e9f0", "eef1f5");
        addGradient(gradients, "accbee", "e7f0fd");
        addGradient(gradients, "e9defa", "fbfcdb");
        addGradient(gradients, "c1dfc4", "deecdd");
        addGradient(gradients, "0ba360", "3cba92");
        addGradient(gradients, "00c6fb", "005bea");
        addGradient(gradients, "6a85b6", "bac8e0");
        addGradient(gradients, "74ebd5", "9face6");
        addGradient(gradients, "a3bded", "6991c7");
        addGradient(gradients, "9795f0", "fbc8d4");
        addGradient(gradients, "a7a6cb", "8989ba");
        addGradient(gradients, "f43b47", "453a94");
        addGradient(gradients, "0250c5", "d43f8d");
        addGradient(gradients, "88d3ce", "6e45e2");
        addGradient(gradients, "d9afd9", "97d9e1");
        addGradient(gradients, "13547a", "80d0c7");
        addGradient(gradients, "7028e4", "e5b2ca");
        addGradient(gradients, "ff0844", "ffb199");
        addGradient(gradients, "93a5cf", "e4efe9");
        addGradient(gradients, "434343", "000000");
        addGradient(gradients, "93a5cf", "e4efe9");
        addGradient(gradients, "92fe9d", "00c9ff");
        addGradient(gradients, "ff758c", "ff7eb3");
        addGradient(gradients, "868f96", "596164");
        addGradient(gradients, "c79081", "dfa579");
        addGradient(gradients, "8baaaa", "ae8b9c");
        addGradient(gradients, "f83600", "f9d423");
        addGradient(gradients, "b721ff", "21d4fd");
        addGradient(gradients, "6e45e2", "88d3ce");
        addGradient(gradients, "d558c8", "24d292");
        addGradient(gradients, "abecd6", "fbed96");
        addGradient(gradients, "5f72bd", "9b23ea");
        addGradient(gradients, "09203f", "537895");
        addGradient(gradients, "ddd6f3", "faaca8");
        addGradient(gradients, "dcb0ed", "99c99c");
        addGradient(gradients, "f3e7e9", "e3eeff");
        addGradient(gradients, "c71d6f", "d09693");
        addGradient(gradients, "96deda", "50c9c3");
        addGradient(gradients, "f77062", "fe5196");
        addGradient(gradients, "874da2", "c43a30");
        addGradient(gradients, "4481eb", "04befe");
        addGradient(gradients, "e8198b", "c7eafd");
        addGradient(gradients, "f794a4", "fdd6bd");
        addGradient(gradients, "64b3f4", "c2e59c");
        addGradient(gradients, "0fd850", "f9f047");
        addGradient(gradients, "ee9ca7", "ffdde1");
        addGradient(gradients, "209cff", "68e0cf");
        addGradient(gradients, "bdc2e8", "e6dee9");
        addGradient(gradients, "e6b980", "eacda3");
        addGradient(gradients, "1e3c72", "2a5298");
        addGradient(gradients, "9be15d", "00e3ae");
        addGradient(gradients, "ed6ea0", "ec8c69");
        addGradient(gradients, "ffc3a0", "ffafbd");
        addGradient(gradients, "cc208e", "6713d2");
        addGradient(gradients, "b3ffab", "12fff7");
        addGradient(gradients, "243949", "517fa4");
        addGradient(gradients, "fc6076", "ff9a44");
        addGradient(gradients, "dfe9f3", "ffffff");
        addGradient(gradients, "00dbde", "fc00ff");
        addGradient(gradients, "f9d423", "ff4e50");
        addGradient(gradients, "50cc7f", "f5d100");
        addGradient(gradients, "0acffe", "495aff");
        addGradient(gradients, "616161", "9bc5c3");
        addGradient(gradients, "df89b5", "bfd9fe");
        addGradient(gradients, "ed6ea0", "ec8c69");
        addGradient(gradients, "d7d2cc", "304352");
        addGradient(gradients, "e14fad", "f9d423");
        addGradient(gradients, "b224ef", "7579ff");
        addGradient(gradients, "c1c161", "d4d4b1");
        addGradient(gradients, "ec77ab", "7873f5");
        addGradient(gradients, "007adf", "00ecbc");
        // Upper-case hex digits work the same way, since parseColor accepts either case.
        addGradient(gradients, "20E2D7", "F9FEA5");
        addGradient(gradients, "A8BFFF", "884D80");
        addGradient(gradients, "B6CEE8", "F578DC");
        addGradient(gradients, "FFFEFF", "D7FFFE");
        addGradient(gradients, "E3FDF5", "FFE6FA");
        addGradient(gradients, "7DE2FC", "B9B6E5");
        addGradient(gradients, "CBBACC", "2580B3");
        addGradient(gradients, "B7F8DB", "50A7C2");
        addGradient(gradients, "007adf", "00ecbc");
        return gradients;
    }

    /**
     * Returns a new list of palettes in which index 0 is null and index 1 holds only the raw int
     * 24; from index 2 on, each entry comes from addPalette, 105 calls and 107 entries in all.
     */
    public static List<PaletteModel> getPalettes() {
        List<PaletteModel> palettes = new ArrayList();
        // A null element, not an empty palette: calling any method on this element throws
        // NullPointerException, so code walking the list must check for it.
        palettes.add(null);
        // Index 1 wraps a one-element list with the raw int 24, the same value found at index 1 of
        // getDefaultColors, not a parsed color.
        List<Integer> boom = new ArrayList();
        boom.add(Integer.valueOf(24));
        palettes.add(new PaletteModel(boom));
        // This first palette passes bare hex; later calls mix '#'-prefixed and bare forms, and
        // both reach parseColor as "#rrggbb" after the strip.
        addPalette(palettes, "157f82", "189598", "1caaae", "20bfc4", "23d5da");
        // The two empty strings are skipped, so this palette has three colors; the same
        // three-color pattern runs until the four-color entry below.
        addPalette(palettes, "#111a21", "#a9071c", "#716b6d", "", "");
        addPalette(palettes, "#092147", "#19488e", "#97b2df", "", "");
        addPalette(palettes, "#997787", "#e3afb1", "#fdd8be", "", "");
        addPalette(palettes, "#d05246", "#dac7b6", "#5f91aa", "", "");
        addPalette(palettes, "#3c3846", "#4a4b7b", "#fdeacc", "", "");
        addPalette(palettes, "#1a98d3", "#42a591", "#f6ce4b", "", "");
        addPalette(palettes, "#304654", "#b69284", "#e5d4cd", "", "");
        addPalette(palettes, "#894329", "#12727e", "#fcb887", "", "");
        addPalette(palettes, "#1c3c25", "#578f52", "#eadece", "", "");
        addPalette(palettes, "#b78493", "#b1594b", "#fdab73", "", "");
        addPalette(palettes, "#2d1e19", "#f8be50", "#e3ebed", "", "");
        addPalette(palettes, "#1e3094", "#95577e", "#fa8e45", "", "");
        addPalette(palettes, "#121b22", "#214255", "#b94b3e", "", "");
        addPalette(palettes, "#953b5e", "#d74e55", "#fdab73", "", "");
        addPalette(palettes, "#189aa7", "#21c4d3", "#f9ece4", "", "");
        addPalette(palettes, "#807a7a", "#e2e1e6", "#2385a8", "", "");
        addPalette(palettes, "#e06442", "#a73729", "#3d1f1d", "", "");
        addPalette(palettes, "#012533", "#08546c", "#a0bacb", "", "");
        addPalette(palettes, "#1b1b4d", "#b80e66", "#1691b2", "", "");
        addPalette(palettes, "#fc9047", "#ac5043", "#4d3531", "", "");
        addPalette(palettes, "#f5f5f7", "#c0b6ac", "#a7b3c9", "", "");
        addPalette(palettes, "#0d1321", "#3a4d5e", "#fff8e6", "", "");
        addPalette(palettes, "#4f3a41", "#9e5449", "#ea9763", "", "");
        addPalette(palettes, "#13414e", "#238391", "#ad7c54", "", "");
        addPalette(palettes, "#fcbe85", "#c8a3b5", "#2f4f68", "", "");
        addPalette(palettes, "#482418", "#985835", "#bcb0a0", "", "");
        addPalette(palettes, "#386d71", "#95c5c9", "#f0c0aa", "", "");
        addPalette(palettes, "#5a3232", "#c5785a", "#fabf7b", "", "");
        addPalette(palettes, "#0c5c75", "#1b9eb2", "#a7d1e1", "", "");
        addPalette(palettes, "#515561", "#b28474", "#d7b298", "", "");
        addPalette(palettes, "#f6f0f0", "#60e3d5", "#0567a6", "", "");
        addPalette(palettes, "#feea79", "#a9a357", "#50413a", "", "");
        addPalette(palettes, "#dde5e7", "#d5674e", "#68727e", "", "");
        addPalette(palettes, "#101b37", "#e51376", "#01c8ef", "", "");
        // The only four-color palette: its last argument is empty.
        addPalette(palettes, "#808c98", "#7e8072", "#edbc81", "#a86b56", "");
        // From here on every palette passes all five colors.
        addPalette(palettes, "#b7d8b9", "#dadbbc", "#fcdebc", "#ef959e", "#695860");
        addPalette(palettes, "#f04770", "#ffd167", "#06d7a0", "#108ab1", "#073a4b");
        addPalette(palettes, "#fbfbf1", "#e5e5e3", "#d0d2cd", "#a6a2a1", "#847676");
        addPalette(palettes, "#bde785", "#5dd49e", "#358aa7", "#525173", "#523b57");
        addPalette(palettes, "#565263", "#716677", "#a6808d", "#cbb7ae", "#d7cfcc");
        addPalette(palettes, "#e53945", "#f0faef", "#a8dadb", "#457b9d", "#1d3557");
        addPalette(palettes, "#002f49", "#d62829", "#f67f00", "#fcbf4a", "#e9e2b6");
        addPalette(palettes, "#d7e2dc", "#ffe4d9", "#ffcad4", "#f4acb7", "#9c8188");
        addPalette(palettes, "#011627", "#fdfffc", "#2ec5b6", "#e71d35", "#ff9f1c");
        addPalette(palettes, "#d8dbe2", "#aabcd0", "#58a4b1", "#383f51", "#1b1b1d");
        addPalette(palettes, "#64474c", "#aa757b", "#d7a185", "#ffa686", "#fec195");
        addPalette(palettes, "#ed695a", "#f4f1ba", "#9ac1bc", "#5da4aa", "#e5ebdf");
        addPalette(palettes, "#114b5f", "#1a946f", "#88d398", "#c6dabf", "#f3e8d2");
        addPalette(palettes, "#cb444b", "#da5451", "#df7373", "#e49696", "#e4b2ab");
        addPalette(palettes, "#264653", "#2a9d8e", "#e9c46b", "#f3a261", "#e66f51");
        addPalette(palettes, "#22223a", "#4a4e69", "#9a8c99", "#c9aea7", "#f2e9e4");
        addPalette(palettes, "#50000b", "#720026", "#cd4257", "#ff7f50", "#ff9b55");
        addPalette(palettes, "#0b132a", "#1c2542", "#3b506b", "#5cc0be", "#6fffe8");
        addPalette(palettes, "#ffac80", "#ff928b", "#fec2a6", "#efe9ad", "#ceeac1");
        addPalette(palettes, "#f9dcbe", "#ffa5ac", "#da627d", "#a43861", "#450a20");
        addPalette(palettes, "#04668d", "#02808f", "#00a996", "#03c39a", "#f0f3be");
        addPalette(palettes, "#c9cba3", "#ffe0a7", "#e26d5c", "#723d47", "#472d30");
        addPalette(palettes, "#13293e", "#006495", "#237b9f", "#1c98e0", "#e7f1f2");
        addPalette(palettes, "#ffcdb2", "#ffb4a1", "#e4989c", "#b5838e", "#6c6876");
        addPalette(palettes, "#cae4cb", "#87bca2", "#56828b", "#3a6063", "#364958");
        addPalette(palettes, "#773244", "#e3b5a5", "#f6e9e1", "#0c0014", "#d44d5c");
        addPalette(palettes, "#50504e", "#f35f5d", "#fee066", "#237b9f", "#70c0b3");
        addPalette(palettes, "#fe938b", "#e6b99c", "#ead2ac", "#9cafb6", "#4281a4");
        addPalette(palettes, "#237b9f", "#70c0b3", "#b3dbc0", "#f3ffbd", "#ff1655");
        addPalette(palettes, "#faa175", "#ff8c60", "#ce6a86", "#985277", "#5c364b");
        addPalette(palettes, "#faf4de", "#c8d5b9", "#8fc0aa", "#68b0ac", "#4a7c59");
        addPalette(palettes, "#46121f", "#8c2f39", "#b23948", "#fcb9b1", "#fecfbb");
        addPalette(palettes, "#071f23", "#1d7873", "#679289", "#f4c196", "#ef2e31");
        addPalette(palettes, "#ffb997", "#f67e7d", "#833b61", "#0b022d", "#74546b");
        // From here to the end of the list all five colors are given without '#'.
        addPalette(palettes, "ffc1c1", "ff9898", "ff7171", "ff5b5b", "ff3c3c");
        addPalette(palettes, "ee0d5c", "f2671b", "55d6e1", "8b41ea", "ce9a37");
        addPalette(palettes, "e79fe4", "b4b8ec", "8c8edd", "5758b4", "3b3c8b");
        addPalette(palettes, "53bf14", "bbf50d", "ffaa01", "fe5900", "faea01");
        addPalette(palettes, "53b3e8", "2087c7", "d7e3ec", "296d79", "16516d");
        addPalette(palettes, "f5dacb", "a36de2", "774e9d", "241337", "5d334b");
        addPalette(palettes, "6c307c", "893d67", "9f4951", "b8564b", "c16c32");
        addPalette(palettes, "8cc541", "f6ab33", "a9dcd7", "2bbed8", "0571b5");
        addPalette(palettes, "ffd6d6", "ecc0ff", "fff8af", "b1ecd8", "ffc99d");
        addPalette(palettes, "fef2f2", "e4c2c1", "b6666f", "f53163", "d1a080");
        addPalette(palettes, "4fa1d3", "f4a4a4", "f8c8c6", "99a4ec", "6474e5");
        addPalette(palettes, "dbc6ea", "c9b4d8", "baa1cc", "ab90bf", "967ea7");
        addPalette(palettes, "e4524f", "ac6be8", "4993e2", "1ebf72", "ffe061");
        addPalette(palettes, "ff002f", "ff9019", "ff00f8", "5dceaf", "00ffe8");
        addPalette(palettes, "4f67c7", "ff8021", "a7ea52", "5eccf3", "5dceaf");
        // This palette and the next are identical; both are kept as separate entries at separate
        // indexes.
        addPalette(palettes, "001e65", "002473", "003083", "006abc", "0098f1");
        addPalette(palettes, "001e65", "002473", "003083", "006abc", "0098f1");
        addPalette(palettes, "ecc2a1", "00194f", "e5b900", "005cc3", "c90000");
        addPalette(palettes, "b1eac9", "a0dbb9", "8dc3a4", "7aa98e", "6a947b");
        addPalette(palettes, "ffbbb1", "ef87a9", "ed5eb7", "9830b7", "532da6");
        addPalette(palettes, "ffb096", "ffa255", "fb802d", "e35d30", "ff5a00");
        addPalette(palettes, "f9e98c", "f6c44c", "4f39d8", "b595f4", "b448ff");
        addPalette(palettes, "490505", "920909", "a31515", "c31f1f", "cc1515");
        addPalette(palettes, "ec474d", "ff8673", "4c0000", "d00004", "bc0408");
        addPalette(palettes, "0e376f", "183a98", "b7d6ee", "fbffff", "100774");
        addPalette(palettes, "ffe5b4", "ff9f76", "ffabef", "ff0846", "833af6");
        addPalette(palettes, "ef4947", "33b9e1", "1a92c0", "006c9f", "003254");
        addPalette(palettes, "43ae70", "ffffff", "ff9a00", "43aea6", "9f70d0");
        addPalette(palettes, "444444", "333333", "eeeeee", "00c8f8", "00b2dd");
        addPalette(palettes, "6bc5c6", "f7911f", "e42f68", "f98dbe", "76c158");
        addPalette(palettes, "d62020", "ff940e", "ffbf00", "ffe700", "fffdd0");
        addPalette(palettes, "008000", "80c000", "ffff00", "ffd200", "ffa500");
        addPalette(palettes, "f1fdf8", "dafaf6", "035aa6", "014c82", "e6fdff");
        addPalette(palettes, "fff48b", "ff8466", "ff6a6a", "eeb0ff", "ffbdef");
        addPalette(palettes, "2b2c62", "d94895", "3a8bc3", "6cc9f4", "fef5e1");
        return palettes;
    }
}
