/*
 * Supplies two kinds of fixed data that callers use in pairs: int arrays ATTRS_nn that list
 * attribute ids, and int constants ATTRS_nn_INDEX_i that give a position inside one of those
 * arrays. A value read for ATTRS_nn is found by its ATTRS_nn_INDEX_i constant, so every index is
 * meaningful only against its own array. There are no methods and no call order to respect,
 * because every field is assigned once when the class initializes. Editing an array therefore
 * means checking every index constant that names it.
 */
package app.ids.resources;

/**
 * Attribute id arrays used to read styled attributes, together with the position of each
 * attribute inside its array: ATTRS_nn_INDEX_i is the index i into ATTRS_nn.
 */
public final class ResourceIds {
    /**
     * The index constants are interleaved across arrays rather than grouped, and declaration order
     * has no effect because each is a plain literal. As static final int literals they are
     * compile-time constants, which javac copies into every class that reads them, so changing a
     * value here without recompiling those classes leaves them on the old number. Worked example:
     * ATTRS_05_INDEX_29 is 29, which selects the thirtieth entry of ATTRS_05, 2130903237.
     */
    public static final int ATTRS_05_INDEX_29 = 29;
    public static final int ATTRS_15_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_1 = 1;
    public static final int ATTRS_33_INDEX_2 = 2;
    public static final int ATTRS_35_INDEX_38 = 38;
    /**
     * Many constants share a value; ATTRS_04_INDEX_0, ATTRS_23_INDEX_0 and ATTRS_35_INDEX_0 are
     * all 0, so the compiler cannot tell when a constant is used against the wrong array. For
     * example, ATTRS_04_INDEX_4 is meant to pick 2130903133 from ATTRS_04. Applied to ATTRS_05 it
     * still compiles and instead yields ATTRS_05[4], which is 16843039.
     */
    public static final int ATTRS_04_INDEX_0 = 0;
    public static final int ATTRS_05_INDEX_30 = 30;
    public static final int ATTRS_15_INDEX_6 = 6;
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_2 = 2;
    public static final int ATTRS_33_INDEX_3 = 3;
    public static final int ATTRS_35_INDEX_39 = 39;
    public static final int ATTRS_04_INDEX_1 = 1;
    public static final int ATTRS_05_INDEX_31 = 31;
    public static final int ATTRS_15_INDEX_7 = 7;
    public static final int ATTRS_23_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_3 = 3;
    public static final int ATTRS_33_INDEX_4 = 4;
    public static final int ATTRS_35_INDEX_40 = 40;
    public static final int ATTRS_04_INDEX_2 = 2;
    public static final int ATTRS_05_INDEX_32 = 32;
    public static final int ATTRS_15_INDEX_8 = 8;
    public static final int ATTRS_23_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_4 = 4;
    public static final int ATTRS_33_INDEX_5 = 5;
    public static final int ATTRS_35_INDEX_41 = 41;
    public static final int ATTRS_04_INDEX_3 = 3;
    public static final int ATTRS_05_INDEX_33 = 33;
    public static final int ATTRS_15_INDEX_9 = 9;
    public static final int ATTRS_29_INDEX_5 = 5;
    public static final int ATTRS_33_INDEX_6 = 6;
    public static final int ATTRS_35_INDEX_42 = 42;
    public static final int ATTRS_04_INDEX_4 = 4;
    public static final int ATTRS_05_INDEX_34 = 34;
    public static final int ATTRS_15_INDEX_10 = 10;
    public static final int ATTRS_24_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_6 = 6;
    public static final int ATTRS_33_INDEX_7 = 7;
    public static final int ATTRS_35_INDEX_43 = 43;
    public static final int ATTRS_04_INDEX_5 = 5;
    public static final int ATTRS_05_INDEX_35 = 35;
    public static final int ATTRS_15_INDEX_11 = 11;
    public static final int ATTRS_24_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_7 = 7;
    public static final int ATTRS_33_INDEX_8 = 8;
    public static final int ATTRS_35_INDEX_44 = 44;
    public static final int ATTRS_04_INDEX_6 = 6;
    public static final int ATTRS_05_INDEX_36 = 36;
    public static final int ATTRS_15_INDEX_12 = 12;
    public static final int ATTRS_24_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_8 = 8;
    public static final int ATTRS_33_INDEX_9 = 9;
    public static final int ATTRS_35_INDEX_45 = 45;
    public static final int ATTRS_04_INDEX_7 = 7;
    public static final int ATTRS_05_INDEX_37 = 37;
    public static final int ATTRS_15_INDEX_13 = 13;
    public static final int ATTRS_24_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_9 = 9;
    public static final int ATTRS_33_INDEX_10 = 10;
    public static final int ATTRS_35_INDEX_46 = 46;
    public static final int ATTRS_04_INDEX_8 = 8;
    public static final int ATTRS_05_INDEX_39 = 39;
    public static final int ATTRS_15_INDEX_14 = 14;
    public static final int ATTRS_24_INDEX_4 = 4;
    public static final int ATTRS_33_INDEX_12 = 12;
    public static final int ATTRS_35_INDEX_47 = 47;
    public static final int ATTRS_04_INDEX_9 = 9;
    public static final int ATTRS_05_INDEX_40 = 40;
    public static final int ATTRS_15_INDEX_15 = 15;
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_33_INDEX_14 = 14;
    public static final int ATTRS_35_INDEX_48 = 48;
    public static final int ATTRS_04_INDEX_10 = 10;
    public static final int ATTRS_05_INDEX_41 = 41;
    public static final int ATTRS_15_INDEX_16 = 16;
    public static final int ATTRS_25_INDEX_0 = 0;
    public static final int ATTRS_30_INDEX_1 = 1;
    public static final int ATTRS_35_INDEX_49 = 49;
    public static final int ATTRS_04_INDEX_11 = 11;
    public static final int ATTRS_15_INDEX_19 = 19;
    public static final int ATTRS_25_INDEX_1 = 1;
    public static final int ATTRS_30_INDEX_2 = 2;
    public static final int ATTRS_34_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_50 = 50;
    public static final int ATTRS_04_INDEX_12 = 12;
    public static final int ATTRS_06_INDEX_0 = 0;
    public static final int ATTRS_15_INDEX_20 = 20;
    public static final int ATTRS_25_INDEX_2 = 2;
    public static final int ATTRS_30_INDEX_3 = 3;
    public static final int ATTRS_35_INDEX_51 = 51;
    public static final int ATTRS_04_INDEX_13 = 13;
    public static final int ATTRS_06_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_3 = 3;
    public static final int ATTRS_30_INDEX_4 = 4;
    /**
     * ATTRS_35 has 67 entries, so its valid positions run from 0 to 66, and its highest constant
     * is ATTRS_35_INDEX_66. Any index constant must stay below the length of its own array. A
     * value at or past that length points outside the array rather than at another attribute.
     */
    public static final int ATTRS_35_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_52 = 52;
    public static final int ATTRS_04_INDEX_14 = 14;
    public static final int ATTRS_06_INDEX_2 = 2;
    public static final int ATTRS_16_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_4 = 4;
    public static final int ATTRS_30_INDEX_5 = 5;
    public static final int ATTRS_35_INDEX_1 = 1;
    public static final int ATTRS_35_INDEX_53 = 53;
    public static final int ATTRS_04_INDEX_15 = 15;
    public static final int ATTRS_06_INDEX_3 = 3;
    public static final int ATTRS_16_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_5 = 5;
    public static final int ATTRS_30_INDEX_6 = 6;
    public static final int ATTRS_35_INDEX_2 = 2;
    public static final int ATTRS_35_INDEX_54 = 54;
    public static final int ATTRS_04_INDEX_16 = 16;
    public static final int ATTRS_06_INDEX_4 = 4;
    public static final int ATTRS_16_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_6 = 6;
    public static final int ATTRS_30_INDEX_7 = 7;
    public static final int ATTRS_35_INDEX_3 = 3;
    public static final int ATTRS_35_INDEX_55 = 55;
    public static final int ATTRS_04_INDEX_17 = 17;
    public static final int ATTRS_06_INDEX_5 = 5;
    public static final int ATTRS_25_INDEX_7 = 7;
    public static final int ATTRS_35_INDEX_4 = 4;
    public static final int ATTRS_35_INDEX_56 = 56;
    public static final int ATTRS_04_INDEX_18 = 18;
    public static final int ATTRS_06_INDEX_6 = 6;
    public static final int ATTRS_17_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_8 = 8;
    public static final int ATTRS_31_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_5 = 5;
    public static final int ATTRS_35_INDEX_59 = 59;
    public static final int ATTRS_04_INDEX_19 = 19;
    public static final int ATTRS_17_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_9 = 9;
    public static final int ATTRS_31_INDEX_1 = 1;
    public static final int ATTRS_35_INDEX_6 = 6;
    public static final int ATTRS_35_INDEX_60 = 60;
    public static final int ATTRS_04_INDEX_20 = 20;
    public static final int ATTRS_07_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_3 = 3;
    public static final int ATTRS_25_INDEX_10 = 10;
    public static final int ATTRS_31_INDEX_2 = 2;
    public static final int ATTRS_35_INDEX_7 = 7;
    public static final int ATTRS_35_INDEX_61 = 61;
    public static final int ATTRS_07_INDEX_1 = 1;
    public static final int ATTRS_17_INDEX_4 = 4;
    public static final int ATTRS_25_INDEX_11 = 11;
    public static final int ATTRS_35_INDEX_8 = 8;
    public static final int ATTRS_35_INDEX_62 = 62;
    public static final int ATTRS_05_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_6 = 6;
    public static final int ATTRS_25_INDEX_12 = 12;
    public static final int ATTRS_32_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_9 = 9;
    public static final int ATTRS_35_INDEX_63 = 63;
    public static final int ATTRS_05_INDEX_1 = 1;
    public static final int ATTRS_08_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_7 = 7;
    public static final int ATTRS_25_INDEX_13 = 13;
    public static final int ATTRS_32_INDEX_1 = 1;
    public static final int ATTRS_35_INDEX_10 = 10;
    public static final int ATTRS_35_INDEX_64 = 64;
    public static final int ATTRS_05_INDEX_2 = 2;
    public static final int ATTRS_08_INDEX_1 = 1;
    public static final int ATTRS_17_INDEX_8 = 8;
    public static final int ATTRS_25_INDEX_14 = 14;
    public static final int ATTRS_32_INDEX_2 = 2;
    public static final int ATTRS_35_INDEX_11 = 11;
    public static final int ATTRS_35_INDEX_65 = 65;
    public static final int ATTRS_05_INDEX_3 = 3;
    public static final int ATTRS_08_INDEX_2 = 2;
    public static final int ATTRS_17_INDEX_9 = 9;
    public static final int ATTRS_25_INDEX_15 = 15;
    public static final int ATTRS_32_INDEX_3 = 3;
    public static final int ATTRS_35_INDEX_12 = 12;
    public static final int ATTRS_35_INDEX_66 = 66;
    /**
     * ATTRS_01 holds three consecutive ids, so its constants 0, 1 and 2 map one-to-one onto
     * 2130903699, 2130903700 and 2130903701.
     */
    public static final int ATTRS_01_INDEX_0 = 0;
    public static final int ATTRS_05_INDEX_4 = 4;
    public static final int ATTRS_25_INDEX_16 = 16;
    public static final int ATTRS_32_INDEX_4 = 4;
    public static final int ATTRS_35_INDEX_13 = 13;
    public static final int ATTRS_01_INDEX_1 = 1;
    public static final int ATTRS_05_INDEX_5 = 5;
    public static final int ATTRS_09_INDEX_0 = 0;
    public static final int ATTRS_18_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_17 = 17;
    public static final int ATTRS_32_INDEX_5 = 5;
    public static final int ATTRS_35_INDEX_14 = 14;
    public static final int ATTRS_36_INDEX_0 = 0;
    public static final int ATTRS_01_INDEX_2 = 2;
    public static final int ATTRS_05_INDEX_6 = 6;
    public static final int ATTRS_09_INDEX_1 = 1;
    public static final int ATTRS_18_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_18 = 18;
    public static final int ATTRS_32_INDEX_6 = 6;
    public static final int ATTRS_35_INDEX_15 = 15;
    public static final int ATTRS_36_INDEX_1 = 1;
    public static final int ATTRS_05_INDEX_7 = 7;
    public static final int ATTRS_18_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_19 = 19;
    public static final int ATTRS_32_INDEX_7 = 7;
    public static final int ATTRS_35_INDEX_16 = 16;
    public static final int ATTRS_36_INDEX_2 = 2;
    public static final int ATTRS_02_INDEX_0 = 0;
    public static final int ATTRS_05_INDEX_8 = 8;
    public static final int ATTRS_10_INDEX_0 = 0;
    public static final int ATTRS_18_INDEX_3 = 3;
    public static final int ATTRS_25_INDEX_20 = 20;
    public static final int ATTRS_32_INDEX_8 = 8;
    public static final int ATTRS_35_INDEX_17 = 17;
    public static final int ATTRS_02_INDEX_1 = 1;
    public static final int ATTRS_05_INDEX_9 = 9;
    public static final int ATTRS_18_INDEX_4 = 4;
    public static final int ATTRS_25_INDEX_21 = 21;
    public static final int ATTRS_32_INDEX_9 = 9;
    public static final int ATTRS_35_INDEX_18 = 18;
    public static final int ATTRS_02_INDEX_2 = 2;
    public static final int ATTRS_05_INDEX_10 = 10;
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_18_INDEX_5 = 5;
    public static final int ATTRS_25_INDEX_22 = 22;
    public static final int ATTRS_32_INDEX_10 = 10;
    public static final int ATTRS_35_INDEX_19 = 19;
    public static final int ATTRS_02_INDEX_3 = 3;
    public static final int ATTRS_05_INDEX_11 = 11;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_18_INDEX_6 = 6;
    public static final int ATTRS_25_INDEX_23 = 23;
    public static final int ATTRS_32_INDEX_11 = 11;
    public static final int ATTRS_35_INDEX_20 = 20;
    public static final int ATTRS_02_INDEX_4 = 4;
    public static final int ATTRS_05_INDEX_12 = 12;
    public static final int ATTRS_18_INDEX_7 = 7;
    public static final int ATTRS_25_INDEX_24 = 24;
    public static final int ATTRS_32_INDEX_12 = 12;
    public static final int ATTRS_35_INDEX_21 = 21;
    public static final int ATTRS_02_INDEX_5 = 5;
    public static final int ATTRS_05_INDEX_13 = 13;
    public static final int ATTRS_12_INDEX_0 = 0;
    public static final int ATTRS_18_INDEX_8 = 8;
    public static final int ATTRS_25_INDEX_25 = 25;
    public static final int ATTRS_32_INDEX_13 = 13;
    public static final int ATTRS_35_INDEX_22 = 22;
    public static final int ATTRS_02_INDEX_6 = 6;
    public static final int ATTRS_05_INDEX_14 = 14;
    public static final int ATTRS_12_INDEX_1 = 1;
    public static final int ATTRS_18_INDEX_9 = 9;
    public static final int ATTRS_25_INDEX_26 = 26;
    public static final int ATTRS_32_INDEX_14 = 14;
    public static final int ATTRS_35_INDEX_23 = 23;
    public static final int ATTRS_02_INDEX_7 = 7;
    public static final int ATTRS_05_INDEX_15 = 15;
    public static final int ATTRS_12_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_27 = 27;
    public static final int ATTRS_32_INDEX_15 = 15;
    public static final int ATTRS_35_INDEX_24 = 24;
    public static final int ATTRS_02_INDEX_8 = 8;
    public static final int ATTRS_05_INDEX_16 = 16;
    public static final int ATTRS_19_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_30 = 30;
    public static final int ATTRS_32_INDEX_16 = 16;
    public static final int ATTRS_35_INDEX_25 = 25;
    public static final int ATTRS_02_INDEX_9 = 9;
    public static final int ATTRS_05_INDEX_17 = 17;
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_19_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_31 = 31;
    public static final int ATTRS_32_INDEX_17 = 17;
    public static final int ATTRS_35_INDEX_26 = 26;
    public static final int ATTRS_02_INDEX_10 = 10;
    public static final int ATTRS_05_INDEX_18 = 18;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_19_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_32 = 32;
    public static final int ATTRS_32_INDEX_18 = 18;
    public static final int ATTRS_35_INDEX_27 = 27;
    public static final int ATTRS_02_INDEX_11 = 11;
    public static final int ATTRS_05_INDEX_19 = 19;
    public static final int ATTRS_25_INDEX_33 = 33;
    public static final int ATTRS_32_INDEX_19 = 19;
    public static final int ATTRS_35_INDEX_28 = 28;
    public static final int ATTRS_05_INDEX_20 = 20;
    public static final int ATTRS_14_INDEX_0 = 0;
    public static final int ATTRS_20_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_34 = 34;
    public static final int ATTRS_32_INDEX_20 = 20;
    public static final int ATTRS_35_INDEX_29 = 29;
    public static final int ATTRS_03_INDEX_1 = 1;
    public static final int ATTRS_05_INDEX_21 = 21;
    public static final int ATTRS_14_INDEX_1 = 1;
    public static final int ATTRS_20_INDEX_1 = 1;
    public static final int ATTRS_32_INDEX_21 = 21;
    public static final int ATTRS_35_INDEX_30 = 30;
    public static final int ATTRS_03_INDEX_2 = 2;
    public static final int ATTRS_05_INDEX_22 = 22;
    public static final int ATTRS_14_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_32_INDEX_22 = 22;
    public static final int ATTRS_35_INDEX_31 = 31;
    public static final int ATTRS_03_INDEX_3 = 3;
    public static final int ATTRS_05_INDEX_23 = 23;
    public static final int ATTRS_21_INDEX_0 = 0;
    public static final int ATTRS_32_INDEX_23 = 23;
    public static final int ATTRS_35_INDEX_32 = 32;
    public static final int ATTRS_03_INDEX_4 = 4;
    public static final int ATTRS_05_INDEX_24 = 24;
    /**
     * ATTRS_15 has 21 entries, so its positions run 0 to 20. ATTRS_15_INDEX_5 reaches 16843237,
     * the same id that ATTRS_05 keeps at position 6. The same id can therefore need a different
     * index constant in each array that lists it.
     */
    public static final int ATTRS_15_INDEX_0 = 0;
    public static final int ATTRS_21_INDEX_1 = 1;
    public static final int ATTRS_27_INDEX_0 = 0;
    public static final int ATTRS_32_INDEX_24 = 24;
    public static final int ATTRS_35_INDEX_33 = 33;
    public static final int ATTRS_03_INDEX_5 = 5;
    public static final int ATTRS_05_INDEX_25 = 25;
    public static final int ATTRS_15_INDEX_1 = 1;
    public static final int ATTRS_32_INDEX_25 = 25;
    public static final int ATTRS_35_INDEX_34 = 34;
    public static final int ATTRS_03_INDEX_6 = 6;
    public static final int ATTRS_05_INDEX_26 = 26;
    public static final int ATTRS_15_INDEX_2 = 2;
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_28_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_35 = 35;
    public static final int ATTRS_03_INDEX_7 = 7;
    public static final int ATTRS_05_INDEX_27 = 27;
    public static final int ATTRS_15_INDEX_3 = 3;
    public static final int ATTRS_22_INDEX_1 = 1;
    public static final int ATTRS_33_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_36 = 36;
    public static final int ATTRS_03_INDEX_8 = 8;
    public static final int ATTRS_05_INDEX_28 = 28;
    public static final int ATTRS_15_INDEX_4 = 4;
    public static final int ATTRS_22_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_0 = 0;
    public static final int ATTRS_33_INDEX_1 = 1;
    public static final int ATTRS_35_INDEX_37 = 37;
    /**
     * Every array below is in ascending numeric order; ATTRS_05, for instance, rises from 16842804
     * to 2130904158. Each index constant depends on that order. Inserting or removing an id shifts
     * every later entry, so all ATTRS_nn_INDEX_i at or after that point must be renumbered
     * together with the array.
     */
    public static final int[] ATTRS_01 = {2130903699, 2130903700, 2130903701};
    /**
     * ATTRS_02 has twelve entries, and its constants run 0 through 11. ATTRS_02_INDEX_11 therefore
     * picks its last id, 2130904259.
     */
    public static final int[] ATTRS_02 = {2130903111, 2130903121, 2130903122, 2130903124, 2130903125, 2130903126, 2130903556, 2130903557, 2130903788, 2130903846, 2130904258, 2130904259};
    /**
     * ATTRS_03 has nine entries, so its constants reach at most 8. ATTRS_03_INDEX_8 picks
     * 2130904214.
     */
    public static final int[] ATTRS_03 = {16843065, 2130903546, 2130903574, 2130903798, 2130903992, 2130903995, 2130904209, 2130904212, 2130904214};
    /**
     * ATTRS_04 has 22 entries, and its constants go up to 20. Position 20 holds 2130903966, and
     * position 21 holds 2130903969.
     */
    public static final int[] ATTRS_04 = {16843039, 16843040, 16843840, 2130903119, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903139, 2130903140, 2130903141, 2130903534, 2130903745, 2130903746, 2130903747, 2130903857, 2130903859, 2130903860, 2130903863, 2130903966, 2130903969};
    /**
     * ATTRS_05 has 42 entries, the second longest after ATTRS_35. Its last position is 41, and
     * ATTRS_05_INDEX_41 selects 2130904158. The pair 2130903966 and 2130903969 sits here at
     * positions 37 and 38.
     */
    public static final int[] ATTRS_05 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903196, 2130903197, 2130903201, 2130903202, 2130903204, 2130903205, 2130903206, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903219, 2130903220, 2130903221, 2130903223, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903415, 2130903547, 2130903560, 2130903565, 2130903932, 2130903966, 2130903969, 2130903998, 2130904148, 2130904158};
    /**
     * ATTRS_06 has seven entries, so its constants run 0 to 6. ATTRS_06_INDEX_6 selects
     * 2130904007, which is also the last id of ATTRS_16.
     */
    public static final int[] ATTRS_06 = {2130903195, 2130903215, 2130903216, 2130903217, 2130903964, 2130904006, 2130904007};
    public static final int[] ATTRS_07 = {2130903229, 2130903232};
    /**
     * ATTRS_08 ends with 2130903965 at position 2. Its position 1, 2130903776, is also the sole
     * entry of ATTRS_26.
     */
    public static final int[] ATTRS_08 = {2130903230, 2130903776, 2130903965};
    /**
     * ATTRS_09 and the one-element ATTRS_10 both begin with 2130903131. Both ATTRS_09_INDEX_0 and
     * ATTRS_10_INDEX_0 are 0, so for this id alone the two constants agree.
     */
    public static final int[] ATTRS_09 = {2130903131, 2130903132};
    public static final int[] ATTRS_10 = {2130903131};
    public static final int[] ATTRS_11 = {2130903619, 2130903706};
    public static final int[] ATTRS_12 = {16843017, 16843264, 2130903501};
    public static final int[] ATTRS_13 = {2130903572, 2130903576};
    /**
     * ATTRS_14 has three entries and constants 0 to 2. Position 0 is the smallest id, 16843296, as
     * the ascending order requires.
     */
    public static final int[] ATTRS_14 = {16843296, 2130904003, 2130904004};
    public static final int[] ATTRS_15 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903119, 2130903120, 2130903323, 2130903402, 2130903559, 2130903561, 2130903562, 2130903564, 2130903566, 2130903567, 2130903932, 2130903966, 2130903969, 2130904055, 2130904056};
    public static final int[] ATTRS_16 = {2130903194, 2130903964, 2130904007};
    /**
     * ATTRS_17 has ten entries, so ATTRS_17_INDEX_9 is its last position and picks 2130904281.
     */
    public static final int[] ATTRS_17 = {16843277, 2130903348, 2130903349, 2130903350, 2130903351, 2130903845, 2130903922, 2130904279, 2130904280, 2130904281};
    /**
     * ATTRS_18 starts with the same four ids that ATTRS_15 keeps at positions 1 to 4, but here
     * they sit at positions 0 to 3. ATTRS_18_INDEX_0 and ATTRS_15_INDEX_1 therefore reach the same
     * id.
     */
    public static final int[] ATTRS_18 = {16843191, 16843192, 16843193, 16843194, 2130903600, 2130903612, 2130903613, 2130903620, 2130903621, 2130903625};
    /**
     * 2130904255 is at position 2 in ATTRS_19 but at position 1 in ATTRS_20. Using
     * ATTRS_19_INDEX_2 with the two-element ATTRS_20 would point past its last position.
     */
    public static final int[] ATTRS_19 = {2130903180, 2130903191, 2130904255};
    public static final int[] ATTRS_20 = {2130903180, 2130904255};
    /**
     * The two ids here recur in other arrays at different positions: 20 and 21 in ATTRS_04, 37 and
     * 38 in ATTRS_05, 17 and 18 in ATTRS_15, 28 and 29 in ATTRS_25, and 57 and 58 in ATTRS_35.
     * Only ATTRS_21_INDEX_0 and ATTRS_21_INDEX_1 are valid for this array.
     */
    public static final int[] ATTRS_21 = {2130903966, 2130903969};
    /**
     * ATTRS_22 and ATTRS_23 differ only in their first id and share 16844159 and 2130903705 at
     * positions 1 and 2. Their INDEX_1 and INDEX_2 constants therefore reach the same ids, while
     * INDEX_0 does not.
     */
    public static final int[] ATTRS_22 = {16843958, 16844159, 2130903705};
    public static final int[] ATTRS_23 = {16842804, 16844159, 2130903705};
    /**
     * ATTRS_24 has five entries and constants 0 to 4. ATTRS_24_INDEX_4 picks 2130904180.
     */
    public static final int[] ATTRS_24 = {2130903724, 2130903726, 2130903839, 2130904064, 2130904180};
    /**
     * ATTRS_25 has 35 entries, so its positions run 0 to 34. Worked example: ATTRS_25_INDEX_34
     * picks the last id, 2130904202, and ATTRS_25_INDEX_4 picks 2130903148, the first of its
     * larger ids.
     */
    public static final int[] ATTRS_25 = {16842931, 16842964, 16842973, 16843039, 2130903148, 2130903365, 2130903366, 2130903393, 2130903402, 2130903540, 2130903599, 2130903601, 2130903603, 2130903604, 2130903605, 2130903606, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903622, 2130903625, 2130903626, 2130903795, 2130903966, 2130903969, 2130904058, 2130904059, 2130904060, 2130904061, 2130904202};
    public static final int[] ATTRS_26 = {2130903776};
    public static final int[] ATTRS_27 = {2130903580};
    public static final int[] ATTRS_28 = {2130903138};
    /**
     * ATTRS_29 holds ten ids that rise by one, except for a step of two between 2130903322 and
     * 2130903324. ATTRS_29_INDEX_4 picks 2130903322, and ATTRS_29_INDEX_5 picks 2130903324.
     */
    public static final int[] ATTRS_29 = {2130903318, 2130903319, 2130903320, 2130903321, 2130903322, 2130903324, 2130903325, 2130903326, 2130903327, 2130903328};
    /**
     * ATTRS_30 has eight entries, so ATTRS_30_INDEX_7 is its last position and picks 2130903786.
     */
    public static final int[] ATTRS_30 = {16843039, 2130903075, 2130903096, 2130903116, 2130903119, 2130903120, 2130903402, 2130903786};
    /**
     * ATTRS_31 has three ids, and its constants 0, 1 and 2 cover all of them.
     */
    public static final int[] ATTRS_31 = {16842754, 16842994, 16843087};
    /**
     * ATTRS_32 has 26 entries with constants 0 to 25. Positions 0 to 21 hold the run 2130904076 to
     * 2130904097. Positions 22 to 25 hold 2130904099, 2130904101, 2130904102 and 2130904103, so an
     * index past 21 can no longer be found by adding it to the first id.
     */
    public static final int[] ATTRS_32 = {2130904076, 2130904077, 2130904078, 2130904079, 2130904080, 2130904081, 2130904082, 2130904083, 2130904084, 2130904085, 2130904086, 2130904087, 2130904088, 2130904089, 2130904090, 2130904091, 2130904092, 2130904093, 2130904094, 2130904095, 2130904096, 2130904097, 2130904099, 2130904101, 2130904102, 2130904103};
    /**
     * ATTRS_33 has 16 entries, and its constants stay within 0 to 15. ATTRS_33_INDEX_14 picks
     * 2130904108.
     */
    public static final int[] ATTRS_33 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903489, 2130903498, 2130904108, 2130904157};
    /**
     * ATTRS_34 has a single entry, so ATTRS_34_INDEX_0 is its only valid position.
     */
    public static final int[] ATTRS_34 = {2130904152};
    /**
     * ATTRS_35 is the longest array, with 67 entries. Its constants reach 66, where
     * ATTRS_35_INDEX_66 picks 2130904070. Position 2 holds 16843039, the same id that ATTRS_04 and
     * ATTRS_30 keep at position 0.
     */
    public static final int[] ATTRS_35 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903329, 2130903330, 2130903331, 2130903332, 2130903333, 2130903334, 2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903425, 2130903542, 2130903543, 2130903544, 2130903545, 2130903550, 2130903551, 2130903552, 2130903553, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130903900, 2130903901, 2130903902, 2130903908, 2130903909, 2130903910, 2130903966, 2130903969, 2130904040, 2130904041, 2130904042, 2130904043, 2130904044, 2130904068, 2130904069, 2130904070};
    /**
     * ATTRS_36 has three entries with constants 0 to 2. Its first id, 16842804, also opens
     * ATTRS_05 and ATTRS_23, and ATTRS_36_INDEX_0, ATTRS_05_INDEX_0 and ATTRS_23_INDEX_0 are all
     * 0.
     */
    public static final int[] ATTRS_36 = {16842804, 2130903413, 2130903414};
}
