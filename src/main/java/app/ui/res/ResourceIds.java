/*
 * Holds fixed integer tables: public int arrays whose values run in strictly ascending order, and
 * int constants that each give a position inside one of those arrays. There are no methods and
 * every field is static final, so all state is shared by every caller. A value is read as
 * array[constant], for example materialAttrs[materialAttrsIndex35]. The constants are compile-time
 * constants that javac copies into each class using them, while each array is read at run time
 * through its one shared instance. A change to any array's order or length must be matched in the
 * constants, and the classes that use them must be recompiled.
 */
package app.ui.res;

/**
 * Declared final, so it cannot be subclassed. It has only static fields and no methods, so it
 * serves as a namespace, and nothing here needs an instance. Because final fixes only each array
 * reference and not its elements, a write such as sizeAttrs[0] = x through any reference would be
 * seen by every reader of that array.
 */
public final class ResourceIds {
    // Positions of attributes within the attribute arrays declared below.
    public static final int imageAttrsIndex12 = 12;
    /**
     * The constants are listed by neither array nor value, so find one by name. Checked family by
     * family, every constant is smaller than the length of the array its name prefix points to.
     * materialAttrsIndex35 selects materialAttrs[35], which is 2130969455. Its neighbours are
     * 2130969451 at 34 and 2130969892 at 36, so an off-by-one gives a different value with no
     * exception.
     */
    public static final int materialAttrsIndex35 = 35;
    /**
     * trackAttrsIndex15 selects trackAttrs[15], which is 2130969457. That is the second of the
     * pair 2130969456, 2130969457 at positions 14 and 15. In valueAttrs the same pair sits at
     * positions 18 and 19, so a trackAttrs position cannot be reused against valueAttrs.
     */
    public static final int trackAttrsIndex15 = 15;
    /**
     * rowAttrsIndex9 selects rowAttrs[9], which is 2130970019. Positions cannot be worked out from
     * the values: rowAttrs[0] is 2130970009 but rowAttrs[1] is 2130970011, and later values skip
     * again (2130970031 is followed by 2130970033). Only these constants, or a search of the
     * array, give the right position.
     */
    public static final int rowAttrsIndex9 = 9;
    /**
     * sizeAttrsIndex17 selects sizeAttrs[17], which is 2130968977. That is the last of the run
     * 2130968967 to 2130968977 that fills positions 7 to 17. A value inserted anywhere before
     * position 17 would shift this element and every later element by one, so every higher
     * sizeAttrs constant would also have to grow by one.
     */
    public static final int sizeAttrsIndex17 = 17;
    /**
     * sizeAttrsIndex71 selects the last element of sizeAttrs. The array has 72 values, so 71 is
     * the highest valid position and sizeAttrs[71] is 2130970000. Appending to sizeAttrs leaves
     * this constant correct, but inserting before the end does not.
     */
    public static final int sizeAttrsIndex71 = 71;
    public static final int imageAttrsIndex13 = 13;
    public static final int materialAttrsIndex36 = 36;
    public static final int trackAttrsIndex16 = 16;
    /**
     * sortAttrsIndex0 selects sortAttrs[0], which is 2130969175. sortAttrs runs 2130969175 to
     * 2130969179 at positions 0 to 4, then jumps to 2130969182 at position 5. So sortAttrsIndex5
     * gives 2130969182, not 2130969180.
     */
    public static final int sortAttrsIndex0 = 0;
    public static final int rowAttrsIndex10 = 10;
    public static final int sizeAttrsIndex18 = 18;
    public static final int imageAttrsIndex14 = 14;
    public static final int materialAttrsIndex37 = 37;
    /**
     * overlayAttrsIndex0 selects overlayAttrs[0], which is 16843017. overlayAttrs has three
     * entries, so overlayAttrsIndex0, overlayAttrsIndex1 and overlayAttrsIndex2 name every
     * position in it.
     */
    public static final int overlayAttrsIndex0 = 0;
    public static final int trackAttrsIndex19 = 19;
    public static final int sortAttrsIndex1 = 1;
    public static final int rowAttrsIndex11 = 11;
    public static final int sizeAttrsIndex19 = 19;
    /**
     * visibilityAttrsIndex0 selects visibilityAttrs[0], which is 16842804. The same value also
     * opens textAttrs, pagerAttrs, bottomAttrs, checkedAttrs and others, so a position is only
     * meaningful together with the array it was written for.
     */
    public static final int visibilityAttrsIndex0 = 0;
    public static final int imageAttrsIndex15 = 15;
    public static final int materialAttrsIndex39 = 39;
    public static final int overlayAttrsIndex1 = 1;
    public static final int trackAttrsIndex20 = 20;
    /**
     * prefixAttrsIndex0 selects prefixAttrs[0], which is 2130968994. That value sits at
     * errorAttrs[5] and at stateAttrs[2], so the same value has a different position in each
     * array.
     */
    public static final int prefixAttrsIndex0 = 0;
    public static final int sortAttrsIndex2 = 2;
    public static final int rowAttrsIndex12 = 12;
    public static final int sizeAttrsIndex20 = 20;
    public static final int visibilityAttrsIndex1 = 1;
    public static final int imageAttrsIndex16 = 16;
    public static final int materialAttrsIndex40 = 40;
    public static final int overlayAttrsIndex2 = 2;
    public static final int trackAttrsIndex21 = 21;
    /**
     * prefixAttrsIndex1 selects prefixAttrs[1], which is 2130970209. The same value is the only
     * element of spanAttrs and the last element of errorAttrs (position 10, named by
     * errorAttrsIndex10).
     */
    public static final int prefixAttrsIndex1 = 1;
    public static final int sortAttrsIndex3 = 3;
    public static final int rowAttrsIndex13 = 13;
    public static final int sizeAttrsIndex21 = 21;
    public static final int visibilityAttrsIndex2 = 2;
    public static final int imageAttrsIndex17 = 17;
    public static final int materialAttrsIndex41 = 41;
    public static final int sortAttrsIndex4 = 4;
    public static final int rowAttrsIndex14 = 14;
    public static final int sizeAttrsIndex22 = 22;
    /**
     * badgeAttrsIndex0 selects badgeAttrs[0], which is 2130968914. The next value, at position 1,
     * is 2130968924, because badgeAttrs skips the values in between. A position here cannot be
     * found by subtracting the first value.
     */
    public static final int badgeAttrsIndex0 = 0;
    public static final int imageAttrsIndex18 = 18;
    /**
     * thumbAttrsIndex0 selects thumbAttrs[0], which is 16842766. sizeAttrsIndex0 and
     * layoutAttrsIndex0 select that same value from sizeAttrs and layoutAttrs. So three constants
     * that are all 0 agree here only because each of those arrays happens to start with it.
     */
    public static final int thumbAttrsIndex0 = 0;
    /**
     * suffixAttrsIndex0 selects suffixAttrs[0], which is 2130969914. suffixAttrs is the two-value
     * pair 2130969914, 2130969922. That pair also appears side by side in imageAttrs (21, 22),
     * materialAttrs (37, 38), trackAttrs (17, 18), hintAttrs (8, 9) and sizeAttrs (60, 61).
     */
    public static final int suffixAttrsIndex0 = 0;
    public static final int sortAttrsIndex5 = 5;
    public static final int rowAttrsIndex15 = 15;
    public static final int sizeAttrsIndex23 = 23;
    public static final int badgeAttrsIndex1 = 1;
    public static final int imageAttrsIndex19 = 19;
    public static final int thumbAttrsIndex1 = 1;
    public static final int suffixAttrsIndex1 = 1;
    public static final int sortAttrsIndex6 = 6;
    public static final int rowAttrsIndex16 = 16;
    public static final int sizeAttrsIndex24 = 24;
    public static final int badgeAttrsIndex2 = 2;
    public static final int imageAttrsIndex20 = 20;
    public static final int thumbAttrsIndex2 = 2;
    public static final int sortAttrsIndex7 = 7;
    public static final int rowAttrsIndex17 = 17;
    public static final int sizeAttrsIndex25 = 25;
    public static final int badgeAttrsIndex3 = 3;
    public static final int imageAttrsIndex21 = 21;
    /**
     * tintAttrsIndex0 selects tintAttrs[0], which is 2130969061. tintAttrs has two entries, so
     * only 0 and 1 are valid positions. Any other position throws ArrayIndexOutOfBoundsException
     * when read.
     */
    public static final int tintAttrsIndex0 = 0;
    public static final int thumbAttrsIndex3 = 3;
    public static final int sortAttrsIndex8 = 8;
    public static final int rowAttrsIndex18 = 18;
    public static final int sizeAttrsIndex26 = 26;
    public static final int badgeAttrsIndex4 = 4;
    public static final int imageAttrsIndex23 = 23;
    public static final int tintAttrsIndex1 = 1;
    /**
     * endAttrsIndex0 selects endAttrs[0], which is 16843958. endAttrs and bottomAttrs share
     * positions 1 and 2 (16844159 and 2130969655) but differ at position 0, where bottomAttrs
     * holds 16842804. So endAttrsIndex0 and bottomAttrsIndex0 give different values.
     */
    public static final int endAttrsIndex0 = 0;
    public static final int sortAttrsIndex9 = 9;
    public static final int rowAttrsIndex19 = 19;
    public static final int sizeAttrsIndex27 = 27;
    public static final int badgeAttrsIndex5 = 5;
    /**
     * barAttrsIndex1 selects barAttrs[1], which is 2130969247. It is the first of four consecutive
     * values at positions 1 to 4; position 0 holds 16843277.
     */
    public static final int barAttrsIndex1 = 1;
    public static final int endAttrsIndex1 = 1;
    public static final int rowAttrsIndex20 = 20;
    public static final int sizeAttrsIndex28 = 28;
    public static final int badgeAttrsIndex6 = 6;
    /**
     * searchAttrsIndex0 selects searchAttrs[0], which is 2130969062. searchAttrs[1], 2130969710,
     * is also the only value in codeAttrs. So searchAttrsIndex1 and codeAttrsIndex0 give the same
     * value from different arrays.
     */
    public static final int searchAttrsIndex0 = 0;
    public static final int barAttrsIndex2 = 2;
    public static final int endAttrsIndex2 = 2;
    public static final int rowAttrsIndex21 = 21;
    public static final int sizeAttrsIndex29 = 29;
    public static final int badgeAttrsIndex7 = 7;
    public static final int searchAttrsIndex1 = 1;
    public static final int barAttrsIndex3 = 3;
    /**
     * searchViewAttrsIndex2 selects searchViewAttrs[2], which is 16843840. The first five values
     * of searchViewAttrs match the first five of imageAttrs, so for positions 0 to 4 both families
     * give the same value. At position 5 they part: searchViewAttrs[5] is 2130969174,
     * imageAttrs[5] is 2130968946.
     */
    public static final int searchViewAttrsIndex2 = 2;
    public static final int rowAttrsIndex22 = 22;
    public static final int sizeAttrsIndex30 = 30;
    public static final int badgeAttrsIndex8 = 8;
    /**
     * shapeAttrsIndex3 selects shapeAttrs[3], which is 2130968997. It is the second of the run
     * 2130968996 to 2130968998 that follows the two values at positions 0 and 1.
     */
    public static final int shapeAttrsIndex3 = 3;
    public static final int searchAttrsIndex2 = 2;
    public static final int barAttrsIndex4 = 4;
    /**
     * bottomAttrsIndex0 selects bottomAttrs[0], which is 16842804. bottomAttrs has three entries,
     * so bottomAttrsIndex0 to bottomAttrsIndex2 name every position in it.
     */
    public static final int bottomAttrsIndex0 = 0;
    public static final int searchViewAttrsIndex3 = 3;
    public static final int rowAttrsIndex23 = 23;
    public static final int sizeAttrsIndex31 = 31;
    public static final int badgeAttrsIndex9 = 9;
    public static final int barAttrsIndex6 = 6;
    public static final int bottomAttrsIndex1 = 1;
    public static final int searchViewAttrsIndex4 = 4;
    public static final int rowAttrsIndex24 = 24;
    public static final int sizeAttrsIndex32 = 32;
    public static final int badgeAttrsIndex10 = 10;
    public static final int barAttrsIndex7 = 7;
    public static final int bottomAttrsIndex2 = 2;
    public static final int searchViewAttrsIndex5 = 5;
    public static final int rowAttrsIndex25 = 25;
    public static final int sizeAttrsIndex33 = 33;
    public static final int badgeAttrsIndex11 = 11;
    /**
     * materialAttrsIndex0 selects materialAttrs[0], which is 16842804. materialAttrs has 42
     * entries, so materialAttrsIndex41 gives its last value, 2130970105.
     */
    public static final int materialAttrsIndex0 = 0;
    public static final int barAttrsIndex8 = 8;
    public static final int searchViewAttrsIndex6 = 6;
    public static final int rowAttrsIndex26 = 26;
    public static final int sizeAttrsIndex34 = 34;
    public static final int badgeAttrsIndex12 = 12;
    public static final int materialAttrsIndex1 = 1;
    public static final int barAttrsIndex9 = 9;
    public static final int sizeAttrsIndex35 = 35;
    public static final int badgeAttrsIndex13 = 13;
    public static final int materialAttrsIndex2 = 2;
    /**
     * sideAttrsIndex0 selects sideAttrs[0], which is 2130969674. sideAttrs has five entries, and
     * sideAttrsIndex4 gives its last value, 2130970154.
     */
    public static final int sideAttrsIndex0 = 0;
    public static final int wrapAttrsIndex0 = 0;
    public static final int sizeAttrsIndex36 = 36;
    public static final int badgeAttrsIndex14 = 14;
    public static final int materialAttrsIndex3 = 3;
    /**
     * swipeAttrsIndex0 selects swipeAttrs[0], which is 2130969524. swipeAttrsIndex1 selects the
     * second and last value, 2130969528.
     */
    public static final int swipeAttrsIndex0 = 0;
    public static final int chipGroupAttrsIndex0 = 0;
    public static final int sideAttrsIndex1 = 1;
    public static final int wrapAttrsIndex1 = 1;
    public static final int sizeAttrsIndex37 = 37;
    public static final int badgeAttrsIndex15 = 15;
    public static final int materialAttrsIndex4 = 4;
    public static final int swipeAttrsIndex1 = 1;
    public static final int chipGroupAttrsIndex1 = 1;
    public static final int sideAttrsIndex2 = 2;
    public static final int backgroundAttrsIndex0 = 0;
    public static final int wrapAttrsIndex2 = 2;
    public static final int sizeAttrsIndex38 = 38;
    public static final int badgeAttrsIndex16 = 16;
    public static final int materialAttrsIndex5 = 5;
    public static final int chipGroupAttrsIndex2 = 2;
    public static final int sideAttrsIndex3 = 3;
    public static final int backgroundAttrsIndex1 = 1;
    public static final int wrapAttrsIndex3 = 3;
    public static final int sizeAttrsIndex39 = 39;
    public static final int badgeAttrsIndex17 = 17;
    public static final int materialAttrsIndex6 = 6;
    public static final int chipGroupAttrsIndex3 = 3;
    public static final int sideAttrsIndex4 = 4;
    public static final int backgroundAttrsIndex2 = 2;
    public static final int wrapAttrsIndex4 = 4;
    public static final int sizeAttrsIndex40 = 40;
    public static final int badgeAttrsIndex18 = 18;
    public static final int materialAttrsIndex7 = 7;
    /**
     * radiusAttrsIndex0 selects radiusAttrs[0], which is 2130968915. radiusAttrs is the run
     * 2130968915 to 2130968918, so here the position happens to equal the value minus 2130968915.
     */
    public static final int radiusAttrsIndex0 = 0;
    public static final int chipGroupAttrsIndex4 = 4;
    public static final int backgroundAttrsIndex3 = 3;
    public static final int wrapAttrsIndex5 = 5;
    public static final int sizeAttrsIndex41 = 41;
    /**
     * badgeAttrsIndex19 selects badgeAttrs[19], which is 2130969813. Position 18 holds 2130969811,
     * so the two values differ by 2 even though their positions differ by 1.
     */
    public static final int badgeAttrsIndex19 = 19;
    public static final int materialAttrsIndex8 = 8;
    public static final int radiusAttrsIndex1 = 1;
    public static final int chipGroupAttrsIndex5 = 5;
    public static final int backgroundAttrsIndex4 = 4;
    public static final int wrapAttrsIndex6 = 6;
    public static final int sizeAttrsIndex42 = 42;
    public static final int badgeAttrsIndex20 = 20;
    public static final int materialAttrsIndex9 = 9;
    public static final int radiusAttrsIndex2 = 2;
    public static final int chipGroupAttrsIndex6 = 6;
    public static final int backgroundAttrsIndex5 = 5;
    public static final int wrapAttrsIndex7 = 7;
    public static final int sizeAttrsIndex43 = 43;
    public static final int badgeAttrsIndex21 = 21;
    public static final int materialAttrsIndex10 = 10;
    public static final int radiusAttrsIndex3 = 3;
    public static final int chipGroupAttrsIndex7 = 7;
    public static final int backgroundAttrsIndex6 = 6;
    public static final int wrapAttrsIndex8 = 8;
    public static final int sizeAttrsIndex44 = 44;
    public static final int materialAttrsIndex11 = 11;
    public static final int chipGroupAttrsIndex8 = 8;
    public static final int backgroundAttrsIndex7 = 7;
    public static final int wrapAttrsIndex9 = 9;
    public static final int sizeAttrsIndex45 = 45;
    /**
     * progressAttrsIndex1 selects progressAttrs[1], which is 2130969436. progressAttrs has nine
     * entries, so progressAttrsIndex8 gives its last value, 2130970193.
     */
    public static final int progressAttrsIndex1 = 1;
    public static final int materialAttrsIndex12 = 12;
    public static final int chipGroupAttrsIndex9 = 9;
    public static final int backgroundAttrsIndex8 = 8;
    public static final int wrapAttrsIndex10 = 10;
    public static final int sizeAttrsIndex46 = 46;
    public static final int progressAttrsIndex2 = 2;
    public static final int materialAttrsIndex13 = 13;
    /**
     * divider2AttrsIndex0 selects divider2Attrs[0], which is 2130968943. That is also the single
     * value of offsetAttrs, so divider2AttrsIndex0 and offsetAttrsIndex0 read the same value from
     * two separate arrays.
     */
    public static final int divider2AttrsIndex0 = 0;
    public static final int strokeAttrsIndex0 = 0;
    public static final int backgroundAttrsIndex9 = 9;
    public static final int wrapAttrsIndex12 = 12;
    public static final int sizeAttrsIndex47 = 47;
    public static final int progressAttrsIndex3 = 3;
    public static final int materialAttrsIndex14 = 14;
    public static final int divider2AttrsIndex1 = 1;
    public static final int strokeAttrsIndex1 = 1;
    public static final int hintAttrsIndex0 = 0;
    public static final int wrapAttrsIndex14 = 14;
    public static final int sizeAttrsIndex48 = 48;
    public static final int progressAttrsIndex4 = 4;
    public static final int materialAttrsIndex15 = 15;
    public static final int strokeAttrsIndex2 = 2;
    public static final int hintAttrsIndex1 = 1;
    public static final int sizeAttrsIndex49 = 49;
    public static final int progressAttrsIndex5 = 5;
    public static final int materialAttrsIndex16 = 16;
    public static final int layoutAttrsIndex0 = 0;
    public static final int strokeAttrsIndex3 = 3;
    public static final int hintAttrsIndex2 = 2;
    /**
     * lineAttrsIndex0 selects the only element of lineAttrs, 2130970095. For a one-element array,
     * 0 is the sole valid position.
     */
    public static final int lineAttrsIndex0 = 0;
    public static final int sizeAttrsIndex50 = 50;
    public static final int progressAttrsIndex6 = 6;
    public static final int materialAttrsIndex17 = 17;
    public static final int layoutAttrsIndex1 = 1;
    public static final int strokeAttrsIndex4 = 4;
    public static final int hintAttrsIndex3 = 3;
    public static final int sizeAttrsIndex51 = 51;
    public static final int progressAttrsIndex7 = 7;
    public static final int materialAttrsIndex18 = 18;
    public static final int layoutAttrsIndex2 = 2;
    public static final int strokeAttrsIndex5 = 5;
    public static final int hintAttrsIndex4 = 4;
    /**
     * sizeAttrsIndex0 selects sizeAttrs[0], which is 16842766. Positions 0 to 6 of sizeAttrs hold
     * the seven smaller values and the larger values start at position 7. That follows from the
     * ascending order that every array here keeps.
     */
    public static final int sizeAttrsIndex0 = 0;
    public static final int sizeAttrsIndex52 = 52;
    public static final int progressAttrsIndex8 = 8;
    public static final int materialAttrsIndex19 = 19;
    public static final int layoutAttrsIndex3 = 3;
    public static final int hintAttrsIndex5 = 5;
    public static final int sizeAttrsIndex1 = 1;
    public static final int sizeAttrsIndex53 = 53;
    /**
     * buttonAttrsIndex0 selects buttonAttrs[0], which is 16842964. buttonAttrs has nine entries,
     * so buttonAttrsIndex8 gives the last value, 2130969983.
     */
    public static final int buttonAttrsIndex0 = 0;
    public static final int materialAttrsIndex20 = 20;
    public static final int layoutAttrsIndex4 = 4;
    public static final int trackAttrsIndex0 = 0;
    public static final int hintAttrsIndex6 = 6;
    public static final int sizeAttrsIndex2 = 2;
    public static final int sizeAttrsIndex54 = 54;
    public static final int buttonAttrsIndex1 = 1;
    public static final int materialAttrsIndex21 = 21;
    public static final int layoutAttrsIndex5 = 5;
    public static final int trackAttrsIndex1 = 1;
    public static final int hintAttrsIndex7 = 7;
    public static final int sizeAttrsIndex3 = 3;
    public static final int sizeAttrsIndex55 = 55;
    public static final int buttonAttrsIndex2 = 2;
    public static final int materialAttrsIndex22 = 22;
    public static final int layoutAttrsIndex6 = 6;
    public static final int trackAttrsIndex2 = 2;
    public static final int hintAttrsIndex11 = 11;
    /**
     * columnAttrsIndex0 selects columnAttrs[0], which is 16842754. columnAttrs has three entries,
     * all named by columnAttrsIndex0 to columnAttrsIndex2.
     */
    public static final int columnAttrsIndex0 = 0;
    public static final int sizeAttrsIndex4 = 4;
    public static final int sizeAttrsIndex56 = 56;
    /**
     * buttonAttrsIndex3 selects buttonAttrs[3], which is 2130969303. That value also sits at
     * themeAttrs[12], layoutAttrs[4], trackAttrs[9] and paddingAttrs[0]. One value can therefore
     * be reached through several constants whose numbers differ.
     */
    public static final int buttonAttrsIndex3 = 3;
    public static final int imageAttrsIndex0 = 0;
    public static final int materialAttrsIndex23 = 23;
    public static final int layoutAttrsIndex7 = 7;
    public static final int trackAttrsIndex3 = 3;
    public static final int hintAttrsIndex12 = 12;
    public static final int columnAttrsIndex1 = 1;
    public static final int sizeAttrsIndex5 = 5;
    public static final int sizeAttrsIndex57 = 57;
    public static final int buttonAttrsIndex4 = 4;
    public static final int imageAttrsIndex1 = 1;
    public static final int materialAttrsIndex24 = 24;
    public static final int layoutAttrsIndex8 = 8;
    public static final int trackAttrsIndex4 = 4;
    public static final int columnAttrsIndex2 = 2;
    public static final int sizeAttrsIndex6 = 6;
    public static final int sizeAttrsIndex58 = 58;
    public static final int buttonAttrsIndex5 = 5;
    public static final int imageAttrsIndex2 = 2;
    public static final int materialAttrsIndex25 = 25;
    public static final int layoutAttrsIndex9 = 9;
    public static final int trackAttrsIndex5 = 5;
    /**
     * errorAttrsIndex0 selects errorAttrs[0], which is 16843015. errorAttrs and stateAttrs agree
     * at positions 0 and 1 but differ from position 2: errorAttrs[2] is 2130968986 and
     * stateAttrs[2] is 2130968994.
     */
    public static final int errorAttrsIndex0 = 0;
    public static final int sizeAttrsIndex7 = 7;
    public static final int sizeAttrsIndex59 = 59;
    public static final int buttonAttrsIndex6 = 6;
    public static final int imageAttrsIndex3 = 3;
    public static final int materialAttrsIndex26 = 26;
    public static final int layoutAttrsIndex10 = 10;
    public static final int trackAttrsIndex6 = 6;
    public static final int errorAttrsIndex1 = 1;
    /**
     * codeAttrsIndex0 selects the only element of codeAttrs, 2130969710.
     */
    public static final int codeAttrsIndex0 = 0;
    public static final int rowAttrsIndex0 = 0;
    public static final int sizeAttrsIndex8 = 8;
    public static final int sizeAttrsIndex62 = 62;
    public static final int buttonAttrsIndex7 = 7;
    public static final int imageAttrsIndex4 = 4;
    public static final int materialAttrsIndex27 = 27;
    public static final int layoutAttrsIndex11 = 11;
    public static final int trackAttrsIndex7 = 7;
    public static final int errorAttrsIndex2 = 2;
    public static final int rowAttrsIndex1 = 1;
    public static final int sizeAttrsIndex9 = 9;
    public static final int sizeAttrsIndex63 = 63;
    public static final int buttonAttrsIndex8 = 8;
    public static final int imageAttrsIndex5 = 5;
    public static final int materialAttrsIndex28 = 28;
    public static final int layoutAttrsIndex12 = 12;
    public static final int trackAttrsIndex8 = 8;
    public static final int errorAttrsIndex3 = 3;
    public static final int rowAttrsIndex2 = 2;
    public static final int sizeAttrsIndex10 = 10;
    public static final int sizeAttrsIndex64 = 64;
    public static final int imageAttrsIndex6 = 6;
    public static final int materialAttrsIndex29 = 29;
    public static final int layoutAttrsIndex15 = 15;
    public static final int trackAttrsIndex9 = 9;
    public static final int errorAttrsIndex4 = 4;
    public static final int rowAttrsIndex3 = 3;
    public static final int sizeAttrsIndex11 = 11;
    public static final int sizeAttrsIndex65 = 65;
    public static final int imageAttrsIndex7 = 7;
    public static final int materialAttrsIndex30 = 30;
    public static final int layoutAttrsIndex16 = 16;
    public static final int trackAttrsIndex10 = 10;
    public static final int errorAttrsIndex6 = 6;
    public static final int rowAttrsIndex4 = 4;
    public static final int sizeAttrsIndex12 = 12;
    public static final int sizeAttrsIndex66 = 66;
    /**
     * fabAttrsIndex0 selects fabAttrs[0], which is 2130969646. fabAttrs is the run 2130969646 to
     * 2130969648, named in full by fabAttrsIndex0 to fabAttrsIndex2.
     */
    public static final int fabAttrsIndex0 = 0;
    public static final int imageAttrsIndex8 = 8;
    public static final int materialAttrsIndex31 = 31;
    public static final int trackAttrsIndex11 = 11;
    public static final int errorAttrsIndex7 = 7;
    public static final int rowAttrsIndex5 = 5;
    public static final int sizeAttrsIndex13 = 13;
    public static final int sizeAttrsIndex67 = 67;
    public static final int fabAttrsIndex1 = 1;
    public static final int imageAttrsIndex9 = 9;
    public static final int materialAttrsIndex32 = 32;
    /**
     * offsetAttrsIndex0 selects the only element of offsetAttrs, 2130968943.
     */
    public static final int offsetAttrsIndex0 = 0;
    public static final int trackAttrsIndex12 = 12;
    public static final int errorAttrsIndex8 = 8;
    /**
     * cursorAttrsIndex0 selects the only element of cursorAttrs, 2130968950.
     */
    public static final int cursorAttrsIndex0 = 0;
    public static final int rowAttrsIndex6 = 6;
    public static final int sizeAttrsIndex14 = 14;
    public static final int sizeAttrsIndex68 = 68;
    public static final int fabAttrsIndex2 = 2;
    public static final int imageAttrsIndex10 = 10;
    public static final int materialAttrsIndex33 = 33;
    public static final int trackAttrsIndex13 = 13;
    public static final int errorAttrsIndex9 = 9;
    public static final int rowAttrsIndex7 = 7;
    public static final int sizeAttrsIndex15 = 15;
    public static final int sizeAttrsIndex69 = 69;
    public static final int imageAttrsIndex11 = 11;
    public static final int materialAttrsIndex34 = 34;
    public static final int trackAttrsIndex14 = 14;
    /**
     * errorAttrsIndex10 selects the last element of errorAttrs, which has 11 entries: 2130970209.
     */
    public static final int errorAttrsIndex10 = 10;
    public static final int rowAttrsIndex8 = 8;
    public static final int sizeAttrsIndex16 = 16;
    public static final int sizeAttrsIndex70 = 70;

    /**
     * Each array below holds values in strictly ascending order with no repeats inside one array;
     * this was checked for every array. All values are positive, between 16842752 and 2130970240,
     * so signed and unsigned order agree and Arrays.binarySearch can find a value's position. A
     * new value must be inserted at its sorted place, and every index constant for a later
     * position in that array must be raised by one. themeAttrs has 29 entries and no index
     * constants of its own.
     */
    public static final int[] themeAttrs = {
        2130968913, 2130968920, 2130968921, 2130969157, 2130969158,
        2130969159, 2130969160, 2130969161, 2130969162, 2130969243,
        2130969263, 2130969264, 2130969303, 2130969431, 2130969439,
        2130969445, 2130969446, 2130969450, 2130969525, 2130969549,
        2130969673, 2130969804, 2130969860, 2130969867, 2130969868,
        2130969993, 2130969997, 2130970153, 2130970167 };
    /**
     * minWidthAttrs and maxWidthAttrs each hold one value, 16842931 and 16843071. maxWidthAttrs'
     * value is also shapeAttrs[0].
     */
    public static final int[] minWidthAttrs = { 16842931 };
    public static final int[] maxWidthAttrs = { 16843071 };
    /**
     * emptyAttrs has length 0: a loop over it runs zero times and reading any position throws
     * ArrayIndexOutOfBoundsException. listAttrs is a separate empty array, so the two are equal by
     * Arrays.equals but not by ==.
     */
    public static final int[] emptyAttrs = {};
    public static final int[] toolbarAttrs = {
        2130968913, 2130968920, 2130969072, 2130969431, 2130969997,
        2130970167 };
    public static final int[] chipAttrs = { 2130969330, 2130969531 };
    public static final int[] dialogAttrs = {
        16842994, 2130968987, 2130968990, 2130969662, 2130969663,
        2130969800, 2130969936, 2130969944 };
    /**
     * sliderAttrs holds the same six values in the same order as gravityAttrs. They are distinct
     * instances, so == is false while Arrays.equals is true.
     */
    public static final int[] sliderAttrs = {
        16843036, 16843156, 16843157, 16843158, 16843532,
        16843533 };
    /**
     * switchAttrs[1], 16843161, is also tabAttrs[0] and the single value of orientationAttrs.
     */
    public static final int[] switchAttrs = { 16842960, 16843161 };
    public static final int[] tabAttrs = {
        16843161, 16843849, 16843850, 16843851 };
    /**
     * buttonAttrs starts with three smaller values at positions 0 to 2, and the larger values run
     * from position 3. buttonAttrsIndex0 to buttonAttrsIndex8 name every position in it.
     */
    public static final int[] buttonAttrs = {
        16842964, 16843919, 16844096, 2130969303, 2130969331,
        2130969650, 2130969651, 2130969652, 2130969983 };
    public static final int[] cardAttrs = {
        2130969974, 2130969975, 2130969979, 2130969980 };
    public static final int[] fabAttrs = { 2130969646, 2130969647, 2130969648 };
    public static final int[] listAttrs = {};
    public static final int[] menuAttrs = {
        16843033, 2130969963, 2130970150, 2130970151 };
    public static final int[] navAttrs = {
        16843074, 2130970127, 2130970128, 2130970129 };
    public static final int[] pagerAttrs = {
        16842804, 16843117, 16843118, 16843119, 16843120,
        16843666, 16843667 };
    public static final int[] textAttrs = {
        16842804, 2130968906, 2130968907, 2130968908, 2130968909,
        2130968910, 2130969282, 2130969283, 2130969284, 2130969285,
        2130969287, 2130969288, 2130969289, 2130969290, 2130969307,
        2130969365, 2130969401, 2130969410, 2130969575, 2130969655,
        2130970045, 2130970100 };
    public static final int[] inputAttrs = {
        16842839, 16842926, 2130968839, 2130968840, 2130968841,
        2130968842, 2130968843, 2130968844, 2130968845, 2130968846,
        2130968847, 2130968848, 2130968849, 2130968850, 2130968851,
        2130968853, 2130968854, 2130968855, 2130968856, 2130968857,
        2130968858, 2130968859, 2130968860, 2130968861, 2130968862,
        2130968863, 2130968864, 2130968865, 2130968866, 2130968867,
        2130968868, 2130968869, 2130968870, 2130968871, 2130968875,
        2130968881, 2130968882, 2130968883, 2130968884, 2130968904,
        2130968960, 2130968979, 2130968980, 2130968981, 2130968982,
        2130968983, 2130968992, 2130968993, 2130969019, 2130969030,
        2130969085, 2130969086, 2130969087, 2130969089, 2130969090,
        2130969091, 2130969092, 2130969117, 2130969119, 2130969141,
        2130969172, 2130969259, 2130969260, 2130969261, 2130969266,
        2130969271, 2130969294, 2130969295, 2130969300, 2130969301,
        2130969302, 2130969445, 2130969463, 2130969658, 2130969659,
        2130969660, 2130969661, 2130969664, 2130969665, 2130969666,
        2130969667, 2130969668, 2130969669, 2130969670, 2130969671,
        2130969672, 2130969831, 2130969832, 2130969833, 2130969857,
        2130969861, 2130969875, 2130969878, 2130969879, 2130969880,
        2130969906, 2130969907, 2130969908, 2130969909, 2130969955,
        2130969956, 2130970007, 2130970068, 2130970070, 2130970071,
        2130970072, 2130970074, 2130970075, 2130970076, 2130970077,
        2130970088, 2130970089, 2130970170, 2130970171, 2130970173,
        2130970174, 2130970213, 2130970227, 2130970228, 2130970229,
        2130970230, 2130970231, 2130970232, 2130970233, 2130970234,
        2130970235, 2130970236 };
    /**
     * badgeAttrs has 22 entries, and badgeAttrsIndex0 to badgeAttrsIndex21 name every position.
     * The run 2130968930 to 2130968938 fills positions 6 to 14.
     */
    public static final int[] badgeAttrs = {
        2130968914, 2130968924, 2130968925, 2130968926, 2130968927,
        2130968928, 2130968930, 2130968931, 2130968932, 2130968933,
        2130968934, 2130968935, 2130968936, 2130968937, 2130968938,
        2130969447, 2130969448, 2130969730, 2130969811, 2130969813,
        2130970211, 2130970212 };
    public static final int[] progressAttrs = {
        16843065, 2130969436, 2130969526, 2130969743, 2130969927,
        2130969929, 2130970182, 2130970185, 2130970193 };
    public static final int[] spinnerAttrs = {
        2130968879, 2130968922, 2130969303, 2130969349, 2130969350,
        2130969351, 2130969352, 2130969353, 2130969354, 2130969355,
        2130969440, 2130969739, 2130969803, 2130969824, 2130969826,
        2130969827, 2130969890 };
    public static final int[] rangeAttrs = {
        16843072, 2130969147, 2130969543 };
    /**
     * imageAttrs has 24 entries, so imageAttrsIndex23 gives the last value, 2130969926. For
     * example, imageAttrsIndex12 gives imageAttrs[12], 2130968954.
     */
    public static final int[] imageAttrs = {
        16843039, 16843040, 16843840, 2130968922, 2130968945,
        2130968946, 2130968947, 2130968948, 2130968949, 2130968951,
        2130968952, 2130968953, 2130968954, 2130969418, 2130969679,
        2130969680, 2130969681, 2130969824, 2130969826, 2130969827,
        2130969830, 2130969914, 2130969922, 2130969926 };
    public static final int[] stepAttrs = { 2130968885 };
    public static final int[] ratingAttrs = { 2130969874, 2130969925 };
    public static final int[] shapeAttrs = {
        16843071, 16843072, 2130968996, 2130968997, 2130968998,
        2130969000, 2130969001, 2130969002, 2130969163, 2130969164,
        2130969166, 2130969167, 2130969169 };
    public static final int[] boxAttrs = {
        16843016, 2130969016, 2130969017, 2130969018 };
    /**
     * materialAttrs has 42 entries: seven smaller values at positions 0 to 6, then the larger
     * ones. materialAttrsIndex35, for example, lands on 2130969455.
     */
    public static final int[] materialAttrs = {
        16842804, 16842901, 16842904, 16842923, 16843039,
        16843087, 16843237, 2130969022, 2130969023, 2130969027,
        2130969028, 2130969031, 2130969032, 2130969033, 2130969035,
        2130969036, 2130969037, 2130969038, 2130969039, 2130969040,
        2130969041, 2130969046, 2130969047, 2130969048, 2130969050,
        2130969065, 2130969066, 2130969067, 2130969068, 2130969069,
        2130969070, 2130969071, 2130969319, 2130969437, 2130969451,
        2130969455, 2130969892, 2130969914, 2130969922, 2130969931,
        2130970090, 2130970105 };
    public static final int[] sheetAttrs = {
        2130969021, 2130969042, 2130969043, 2130969044, 2130969911,
        2130969945, 2130969946 };
    public static final int[] groupAttrs = {
        2130969527, 2130969529, 2130969530 };
    public static final int[] tintAttrs = {
        2130969061, 2130969064 };
    public static final int[] searchAttrs = {
        2130969062, 2130969710, 2130969912 };
    public static final int[] gridAttrs = {
        2130969076, 2130969077, 2130969078, 2130969170, 2130969333,
        2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
        2130969339, 2130969340, 2130969348, 2130969412, 2130969733,
        2130969900, 2130969902, 2130969984, 2130970153, 2130970155,
        2130970156, 2130970163, 2130970166, 2130970169 };
    public static final int[] flowAttrs = { 2130969584, 2130969585 };
    public static final int[] scrollAttrs = {
        16843173, 16843551, 16844359, 2130968886, 2130969571 };
    public static final int[] stateAttrs = {
        16843015, 2130968984, 2130968994, 2130968995 };
    /**
     * colorAttrs and surfaceAttrs share long runs of values but not every position. surfaceAttrs
     * adds 16843189 and 16843190 after 16843072, so from there on the same value sits at a higher
     * position in surfaceAttrs than in colorAttrs.
     */
    public static final int[] colorAttrs = {
        16842948, 16842960, 16842972, 16842996, 16842997,
        16842999, 16843000, 16843001, 16843002, 16843039,
        16843040, 16843071, 16843072, 16843551, 16843552,
        16843553, 16843554, 16843555, 16843556, 16843557,
        16843558, 16843559, 16843560, 16843701, 16843702,
        16843770, 16843840, 2130968889, 2130968893, 2130968940,
        2130968941, 2130968942, 2130969015, 2130969152, 2130969153,
        2130969281, 2130969381, 2130969382, 2130969383, 2130969384,
        2130969385, 2130969386, 2130969387, 2130969388, 2130969389,
        2130969390, 2130969391, 2130969392, 2130969393, 2130969395,
        2130969396, 2130969397, 2130969398, 2130969399, 2130969422,
        2130969586, 2130969587, 2130969588, 2130969589, 2130969590,
        2130969591, 2130969592, 2130969593, 2130969594, 2130969595,
        2130969596, 2130969597, 2130969598, 2130969599, 2130969600,
        2130969601, 2130969602, 2130969603, 2130969604, 2130969605,
        2130969606, 2130969607, 2130969608, 2130969609, 2130969610,
        2130969611, 2130969612, 2130969613, 2130969614, 2130969615,
        2130969616, 2130969617, 2130969618, 2130969619, 2130969620,
        2130969621, 2130969622, 2130969623, 2130969624, 2130969625,
        2130969626, 2130969627, 2130969628, 2130969629, 2130969630,
        2130969631, 2130969633, 2130969634, 2130969635, 2130969636,
        2130969637, 2130969638, 2130969639, 2130969640, 2130969641,
        2130969644, 2130969649, 2130969794, 2130969795, 2130969840,
        2130969849, 2130969854, 2130969869, 2130969870, 2130969871,
        2130970196, 2130970198, 2130970200, 2130970218 };
    public static final int[] appearanceAttrs = {
        16842948, 16842965, 16842966, 16842967, 16842968,
        16842969, 16842972, 16842996, 16842997, 16842998,
        16842999, 16843000, 16843001, 16843002, 16843039,
        16843040, 16843071, 16843072, 16843699, 16843700,
        16843701, 16843702, 16843840, 16844091, 16844092,
        2130968940, 2130968941, 2130968942, 2130969015, 2130969054,
        2130969055, 2130969056, 2130969057, 2130969058, 2130969149,
        2130969152, 2130969153, 2130969381, 2130969382, 2130969383,
        2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
        2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
        2130969395, 2130969396, 2130969397, 2130969398, 2130969399,
        2130969422, 2130969578, 2130969586, 2130969587, 2130969588,
        2130969589, 2130969590, 2130969591, 2130969592, 2130969593,
        2130969594, 2130969595, 2130969596, 2130969597, 2130969598,
        2130969599, 2130969600, 2130969601, 2130969602, 2130969603,
        2130969604, 2130969605, 2130969606, 2130969607, 2130969608,
        2130969609, 2130969610, 2130969611, 2130969612, 2130969613,
        2130969614, 2130969615, 2130969616, 2130969617, 2130969618,
        2130969619, 2130969620, 2130969621, 2130969622, 2130969623,
        2130969624, 2130969625, 2130969626, 2130969627, 2130969628,
        2130969629, 2130969630, 2130969631, 2130969633, 2130969634,
        2130969635, 2130969636, 2130969637, 2130969638, 2130969639,
        2130969640, 2130969641, 2130969644, 2130969645, 2130969649 };
    public static final int[] motionAttrs = {
        2130969155, 2130969853 };
    public static final int[] surfaceAttrs = {
        16842948, 16842960, 16842972, 16842996, 16842997,
        16842999, 16843000, 16843001, 16843002, 16843039,
        16843040, 16843071, 16843072, 16843189, 16843190,
        16843551, 16843552, 16843553, 16843554, 16843555,
        16843556, 16843557, 16843558, 16843559, 16843560,
        16843701, 16843702, 16843770, 16843840, 2130968889,
        2130968893, 2130968940, 2130968941, 2130968942, 2130969015,
        2130969148, 2130969152, 2130969153, 2130969258, 2130969281,
        2130969381, 2130969382, 2130969383, 2130969384, 2130969385,
        2130969386, 2130969387, 2130969388, 2130969389, 2130969390,
        2130969391, 2130969392, 2130969393, 2130969395, 2130969396,
        2130969397, 2130969398, 2130969399, 2130969422, 2130969586,
        2130969587, 2130969588, 2130969589, 2130969590, 2130969591,
        2130969592, 2130969593, 2130969594, 2130969595, 2130969596,
        2130969597, 2130969598, 2130969599, 2130969600, 2130969601,
        2130969602, 2130969603, 2130969605, 2130969606, 2130969607,
        2130969608, 2130969609, 2130969610, 2130969611, 2130969612,
        2130969613, 2130969614, 2130969615, 2130969616, 2130969617,
        2130969618, 2130969619, 2130969620, 2130969621, 2130969622,
        2130969623, 2130969624, 2130969625, 2130969626, 2130969628,
        2130969629, 2130969630, 2130969631, 2130969633, 2130969634,
        2130969635, 2130969636, 2130969637, 2130969638, 2130969639,
        2130969640, 2130969641, 2130969644, 2130969649, 2130969794,
        2130969795, 2130969840, 2130969849, 2130969854, 2130969871,
        2130970198, 2130970200 };
    public static final int[] borderAttrs = {
        2130969570, 2130969982 };
    public static final int[] cornerAttrs = {
        16842931, 2130969581, 2130969582, 2130969583, 2130969632,
        2130969642, 2130969643 };
    public static final int[] elevationAttrs = {
        2130968902, 2130969237, 2130969238, 2130969239, 2130969240,
        2130969241, 2130969242, 2130969244, 2130969245, 2130969246,
        2130969741 };
    public static final int[] insetAttrs = {
        2130968898, 2130968899, 2130968939, 2130969084, 2130969286,
        2130969417, 2130969954, 2130970111 };
    /**
     * paddingAttrs holds one value, 2130969303, which also appears in buttonAttrs, layoutAttrs,
     * trackAttrs, themeAttrs and others.
     */
    public static final int[] paddingAttrs = { 2130969303 };
    public static final int[] marginAttrs = {
        2130969075, 2130969303, 2130969341, 2130969342, 2130969437,
        2130969931, 2130969937 };
    public static final int[] divider2Attrs = { 2130968943, 2130968944 };
    public static final int[] layoutAttrs = {
        16842766, 2130968922, 2130968923, 2130968959, 2130969303,
        2130969319, 2130969356, 2130969357, 2130969437, 2130969449,
        2130969732, 2130969866, 2130969892, 2130969914, 2130969922,
        2130969931, 2130970207 };
    public static final int[] offsetAttrs = { 2130968943 };
    public static final int[] anchorAttrs = { 2130969560, 2130969656 };
    public static final int[] animAttrs = {
        2130969402, 2130969403, 2130969404, 2130969405, 2130969406,
        2130969407, 2130969408 };
    public static final int[] transitionAttrs = {
        16844082, 16844083, 16844095, 16844143, 16844144,
        2130969400, 2130969409, 2130969410, 2130969411, 2130970205 };
    public static final int[] overlayAttrs = {
        16843017, 16843264, 2130969414 };
    public static final int[] headerAttrs = {
        16842755, 16842960, 16842961 };
    /**
     * footerAttrs is headerAttrs without its middle value. 16842961 sits at position 1 here but at
     * position 2 in headerAttrs.
     */
    public static final int[] footerAttrs = { 16842755, 16842961 };
    public static final int[] scaleAttrs = {
        16843165, 16843166, 16843169, 16843170, 16843171,
        16843172, 16843265, 16843275, 16844048, 16844049,
        16844050, 16844051 };
    public static final int[] rotateAttrs = { 16843173, 16844052 };
    public static final int[] fontAttrs = {
        2130968888, 2130968955, 2130968978, 2130969171, 2130969233,
        2130969464, 2130969465, 2130969466, 2130969467, 2130969822,
        2130969894, 2130969895, 2130969897, 2130970220 };
    public static final int[] iconAttrs = {
        2130969679, 2130969680, 2130969681, 2130969824, 2130969826,
        2130969827, 2130969830 };
    public static final int[] focusAttrs = {
        16843551, 16843552, 16843553, 16843554, 16843555,
        16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969236, 2130969415, 2130969794,
        2130969796, 2130970196, 2130970198, 2130970200 };
    public static final int[] selectAttrs = {
        16843551, 16843554, 16843555, 16843556, 16843557,
        16843558, 16843559, 16843560, 16843770, 16843840,
        2130969236, 2130969415, 2130969794, 2130969796, 2130970198,
        2130970200, 2130970222, 2130970223, 2130970224, 2130970225,
        2130970226 };
    public static final int[] checkAttrs = {
        2130969236, 2130969281, 2130969415, 2130969568, 2130969796,
        2130969840, 2130969844, 2130969845, 2130969846, 2130969847,
        2130969947, 2130970198 };
    public static final int[] hoverAttrs = {
        16843551, 16843554, 16843555, 16843556, 16843557,
        16843558, 16843559, 16843560, 16843770, 16843840,
        2130969236, 2130969415, 2130969794, 2130969796, 2130970198,
        2130970200, 2130970221, 2130970222, 2130970223, 2130970224,
        2130970225 };
    public static final int[] pressAttrs = {
        2130969415, 2130969796, 2130969797, 2130969798, 2130969814,
        2130969816, 2130969817, 2130970202, 2130970203, 2130970204,
        2130970215, 2130970216, 2130970217 };
    public static final int[] clickAttrs = {
        16842948, 16842996, 16842997, 16842999, 16843000,
        16843001, 16843002, 16843701, 16843702, 2130968940,
        2130968941, 2130968942, 2130969015, 2130969152, 2130969153,
        2130969422, 2130969586, 2130969587, 2130969588, 2130969589,
        2130969590, 2130969591, 2130969592, 2130969593, 2130969594,
        2130969595, 2130969596, 2130969597, 2130969598, 2130969599,
        2130969600, 2130969601, 2130969602, 2130969603, 2130969604,
        2130969605, 2130969606, 2130969607, 2130969608, 2130969609,
        2130969610, 2130969611, 2130969612, 2130969613, 2130969614,
        2130969615, 2130969616, 2130969617, 2130969618, 2130969619,
        2130969621, 2130969622, 2130969623, 2130969624, 2130969625,
        2130969626, 2130969627, 2130969628, 2130969629, 2130969630,
        2130969631, 2130969633, 2130969634, 2130969635, 2130969636,
        2130969637, 2130969638, 2130969639, 2130969640, 2130969641,
        2130969644, 2130969649, 2130969731, 2130969736, 2130969742,
        2130969747 };
    public static final int[] dragAttrs = {
        16842927, 16842948, 16843046, 16843047, 16843048,
        2130969264, 2130969269, 2130969737, 2130969930 };
    public static final int[] dropAttrs = {
        16842931, 16842996, 16842997, 16843137 };
    public static final int[] swipeAttrs = { 2130969524, 2130969528 };
    public static final int[] ratioAttrs = { 16843436, 16843437 };
    public static final int[] radiusAttrs = {
        2130968915, 2130968916, 2130968917, 2130968918 };
    public static final int[] shadowAttrs = {
        2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687 };
    public static final int[] strokeAttrs = {
        16843296, 16843916, 2130969940, 2130969941, 2130969942,
        2130969943 };
    /**
     * trackAttrs has 22 entries, and trackAttrsIndex0 to trackAttrsIndex21 select from it. For
     * example, trackAttrsIndex19 gives trackAttrs[19], 2130969985.
     */
    public static final int[] trackAttrs = {
        16842964, 16843191, 16843192, 16843193, 16843194,
        16843237, 2130968922, 2130968923, 2130969180, 2130969303,
        2130969450, 2130969452, 2130969453, 2130969454, 2130969456,
        2130969457, 2130969892, 2130969914, 2130969922, 2130969985,
        2130969986, 2130970168 };
    public static final int[] thumbAttrs = {
        16842766, 2130969020, 2130969911, 2130969946 };
    public static final int[] barAttrs = {
        16843277, 2130969247, 2130969248, 2130969249, 2130969250,
        2130969809, 2130969877, 2130970238, 2130970239, 2130970240 };
    public static final int[] chipGroupAttrs = {
        16843191, 16843192, 16843193, 16843194, 2130969541,
        2130969553, 2130969554, 2130969561, 2130969562, 2130969566 };
    public static final int[] hintAttrs = {
        16843237, 2130968999, 2130969022, 2130969024, 2130969025,
        2130969026, 2130969027, 2130969892, 2130969914, 2130969922,
        2130969976, 2130969985, 2130969986 };
    /**
     * errorAttrs has 11 entries. errorAttrs[5] is 2130968994, the same value as prefixAttrs[0],
     * and errorAttrs[10] is 2130970209, the same as prefixAttrs[1].
     */
    public static final int[] errorAttrs = {
        16843015, 2130968984, 2130968986, 2130968988, 2130968989,
        2130968994, 2130969014, 2130969029, 2130969320, 2130969327,
        2130970209 };
    public static final int[] helperAttrs = { 2130969977, 2130969978 };
    public static final int[] counterAttrs = {
        2130969265, 2130969267, 2130969268, 2130969270, 2130969576 };
    /**
     * prefixAttrs' two values both reappear in errorAttrs, at positions 5 and 10.
     */
    public static final int[] prefixAttrs = { 2130968994, 2130970209 };
    public static final int[] suffixAttrs = { 2130969914, 2130969922 };
    public static final int[] startAttrs = {
        2130970115, 2130970116, 2130970117, 2130970186, 2130970187,
        2130970188 };
    public static final int[] endAttrs = {
        16843958, 16844159, 2130969655 };
    public static final int[] bottomAttrs = {
        16842804, 16844159, 2130969655 };
    public static final int[] topAttrs = { 2130969063, 2130969569 };
    public static final int[] sideAttrs = {
        2130969674, 2130969676, 2130969803, 2130969994, 2130970154 };
    public static final int[] keyAttrs = {
        16842766, 16842960, 16843156, 16843230, 16843231,
        16843232 };
    public static final int[] valueAttrs = {
        16842754, 16842766, 16842960, 16843014, 16843156,
        16843230, 16843231, 16843233, 16843234, 16843235,
        16843236, 16843237, 16843375, 2130968852, 2130968872,
        2130968874, 2130968887, 2130969156, 2130969456, 2130969457,
        2130969812, 2130969928, 2130970176 };
    public static final int[] itemAttrs = {
        16842926, 16843052, 16843053, 16843054, 16843055,
        16843056, 16843057, 2130969865, 2130969987 };
    public static final int[] subtitleAttrs = {
        2130969748, 2130969749, 2130969750, 2130969751, 2130969752,
        2130969753 };
    public static final int[] titleAttrs = {
        2130968889, 2130968893, 2130969281, 2130969793, 2130969795,
        2130969840, 2130969869, 2130969870, 2130969871, 2130970198 };
    public static final int[] captionAttrs = {
        2130969815, 2130969818 };
    public static final int[] labelAttrs = {
        2130968896, 2130969235, 2130969578, 2130969754, 2130969794,
        2130969932 };
    public static final int[] tooltipAttrs = {
        2130969251, 2130969579 };
    public static final int[] contentAttrs = {
        2130970042, 2130970043, 2130970044 };
    public static final int[] summaryAttrs = {
        16843093, 16843097, 16843173, 2130969678, 2130969914 };
    public static final int[] dateAttrs = {
        2130968922, 2130969303, 2130969539, 2130969540, 2130969545,
        2130969546, 2130969550, 2130969551, 2130969552, 2130969564,
        2130969565, 2130969566, 2130969574, 2130969738 };
    public static final int[] timeAttrs = {
        2130969430, 2130969548, 2130969740, 2130969824, 2130969830 };
    public static final int[] numberAttrs = {
        16842931, 16842964, 16842973, 16843039, 2130968962,
        2130969267, 2130969268, 2130969292, 2130969303, 2130969430,
        2130969540, 2130969542, 2130969544, 2130969545, 2130969546,
        2130969547, 2130969552, 2130969553, 2130969554, 2130969555,
        2130969556, 2130969557, 2130969558, 2130969559, 2130969563,
        2130969566, 2130969567, 2130969738, 2130969914, 2130969922,
        2130969988, 2130969989, 2130969990, 2130969991, 2130970177 };
    public static final int[] phoneAttrs = {
        2130969060, 2130970041 };
    public static final int[] emailAttrs = {
        2130968903, 2130969276, 2130969277, 2130969278, 2130969653,
        2130969727, 2130969735, 2130969799, 2130969807, 2130969820,
        2130969893, 2130969958, 2130969959, 2130969960, 2130969961,
        2130969962, 2130970178, 2130970179, 2130970180 };
    public static final int[] urlAttrs = {
        16843126, 16843465, 2130969821 };
    public static final int[] passwordAttrs = { 2130969973 };
    public static final int[] pinAttrs = {
        16842972, 16843551, 2130969620, 2130969794, 2130970218 };
    /**
     * codeAttrs' single value, 2130969710, equals searchAttrs[1].
     */
    public static final int[] codeAttrs = { 2130969710 };
    public static final int[] dismissAttrs = {
        2130969744, 2130970210 };
    public static final int[] expandAttrs = {
        2130969823, 2130969829 };
    public static final int[] collapseAttrs = {
        16842948, 16842987, 16842993, 2130969359, 2130969360,
        2130969361, 2130969362, 2130969363, 2130969580, 2130969891,
        2130969952, 2130969964 };
    public static final int[] selectionAttrs = { 2130969532 };
    public static final int[] cursorAttrs = { 2130968950 };
    public static final int[] calendarAttrs = {
        16842804, 16843087, 16843088, 2130969252, 2130969254,
        2130969303, 2130969413, 2130969438, 2130969803, 2130969985,
        2130969986, 2130970152 };
    public static final int[] pickerAttrs = {
        16842804, 16842970, 16843039, 16843087, 16843088,
        16843296, 16843364, 2130968891, 2130968892, 2130968905,
        2130969065, 2130969146, 2130969253, 2130969421, 2130969430,
        2130969438, 2130969458, 2130969577, 2130969872, 2130969873,
        2130969903, 2130969904, 2130969905, 2130969992, 2130970001,
        2130970208, 2130970219 };
    /**
     * sortAttrs has ten entries, named in full by sortAttrsIndex0 to sortAttrsIndex9.
     * sortAttrsIndex9 gives 2130969186.
     */
    public static final int[] sortAttrs = {
        2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
        2130969182, 2130969183, 2130969184, 2130969185, 2130969186 };
    public static final int[] filterAttrs = {
        2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
        2130969168, 2130969169, 2130969914, 2130969922, 2130969985,
        2130969986 };
    public static final int[] searchViewAttrs = {
        16843039, 16843040, 16843840, 2130968922, 2130968945,
        2130969174, 2130969914, 2130969922 };
    public static final int[] animationAttrs = {
        16842766, 16842788, 16843078, 16843486, 16843487,
        2130969423, 2130969424, 2130969572, 2130969573, 2130969745,
        2130970112, 2130970114, 2130970118, 2130970119, 2130970120,
        2130970124, 2130970125, 2130970126, 2130970130, 2130970131,
        2130970132, 2130970182, 2130970183, 2130970184, 2130970190 };
    public static final int[] dotAttrs = {
        2130969949, 2130969950, 2130969951 };
    public static final int[] backgroundAttrs = {
        16843039, 2130968873, 2130968894, 2130968919, 2130968922,
        2130968923, 2130969303, 2130969728, 2130969914, 2130969922 };
    public static final int[] foregroundAttrs = {
        16842930, 16843126, 16843131, 16843362, 2130969860 };
    public static final int[] weightAttrs = {
        16842960, 2130969154 };
    /**
     * gravityAttrs repeats the contents of sliderAttrs element for element. Changing one array
     * does not change the other.
     */
    public static final int[] gravityAttrs = {
        16843036, 16843156, 16843157, 16843158, 16843532,
        16843533 };
    public static final int[] orientationAttrs = { 16843161 };
    public static final int[] directionAttrs = { 2130969255 };
    public static final int[] alignAttrs = {
        16843044, 16843045, 16843074, 2130969933, 2130969957,
        2130970005, 2130970006, 2130970008, 2130970121, 2130970122,
        2130970123, 2130970181, 2130970194, 2130970195 };
    /**
     * spanAttrs holds one value, 2130970209, also found at prefixAttrs[1] and errorAttrs[10].
     */
    public static final int[] spanAttrs = { 2130970209 };
    public static final int[] columnAttrs = {
        16842754, 16842994, 16843087 };
    /**
     * rowAttrs has 27 entries, so rowAttrsIndex26 gives the last value, 2130970039. Because its
     * values skip some numbers, rowAttrsIndex22 gives 2130970033, not 2130970032.
     */
    public static final int[] rowAttrs = {
        2130970009, 2130970011, 2130970012, 2130970013, 2130970014,
        2130970015, 2130970016, 2130970017, 2130970018, 2130970019,
        2130970020, 2130970021, 2130970022, 2130970023, 2130970024,
        2130970025, 2130970026, 2130970027, 2130970028, 2130970029,
        2130970030, 2130970031, 2130970033, 2130970034, 2130970036,
        2130970037, 2130970039 };
    /**
     * wrapAttrs has 16 entries. wrapAttrsIndex12 gives 2130969401, which sits at textAttrs[16]
     * instead, and wrapAttrsIndex14 gives 2130970045.
     */
    public static final int[] wrapAttrs = {
        16842901, 16842902, 16842903, 16842904, 16842906,
        16842907, 16843105, 16843106, 16843107, 16843108,
        16843692, 16844165, 2130969401, 2130969410, 2130970045,
        2130970100 };
    public static final int[] lineAttrs = { 2130970095 };
    /**
     * sizeAttrs has 72 entries and the largest family of index constants, sizeAttrsIndex0 to
     * sizeAttrsIndex71. For example, sizeAttrsIndex62 gives sizeAttrs[62], 2130969966.
     */
    public static final int[] sizeAttrs = {
        16842766, 16842906, 16843039, 16843071, 16843088,
        16843095, 16843098, 2130968967, 2130968968, 2130968969,
        2130968970, 2130968971, 2130968972, 2130968973, 2130968974,
        2130968975, 2130968976, 2130968977, 2130969188, 2130969189,
        2130969190, 2130969191, 2130969192, 2130969193, 2130969309,
        2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
        2130969315, 2130969316, 2130969321, 2130969322, 2130969323,
        2130969324, 2130969325, 2130969326, 2130969328, 2130969329,
        2130969332, 2130969432, 2130969433, 2130969434, 2130969435,
        2130969441, 2130969442, 2130969443, 2130969444, 2130969834,
        2130969835, 2130969836, 2130969837, 2130969838, 2130969850,
        2130969851, 2130969852, 2130969862, 2130969863, 2130969864,
        2130969914, 2130969922, 2130969966, 2130969967, 2130969968,
        2130969969, 2130969970, 2130969971, 2130969972, 2130969998,
        2130969999, 2130970000 };
    public static final int[] visibilityAttrs = {
        16842804, 2130969317, 2130969318 };
    /**
     * enabledAttrs[5..10] holds 2130969157 to 2130969162, which themeAttrs holds at positions 3 to
     * 8. This shows again that a position is tied to one array.
     */
    public static final int[] enabledAttrs = {
        16842927, 16843072, 2130968985, 2130969073, 2130969074,
        2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
        2130969162, 2130969673, 2130969675, 2130969729, 2130969738,
        2130969801, 2130969802, 2130969860, 2130969993, 2130969995,
        2130969996, 2130970153, 2130970157, 2130970158, 2130970159,
        2130970160, 2130970161, 2130970162, 2130970164, 2130970165 };
    public static final int[] checkedAttrs = {
        16842804, 16842904, 16842965, 16842998, 16843071,
        16843072, 16843087, 2130968922 };
    public static final int[] selectedAttrs = {
        16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130970196 };
    public static final int[] pressedAttrs = {
        16842960, 2130968911, 2130969150, 2130969151, 2130969296,
        2130969579, 2130969791, 2130969840, 2130969965, 2130970197,
        2130970199 };
    public static final int[] focusedAttrs = {
        2130969154, 2130969886, 2130969887, 2130969888, 2130969889 };
    public static final int[] expandedAttrs = {
        16842752, 16842970, 2130969825, 2130969828, 2130970110 };
    public static final int[] activatedAttrs = {
        16842964, 2130968922, 2130968923 };
    /**
     * hiddenAttrs holds one value, 16842948, which is also the first value of colorAttrs,
     * surfaceAttrs, clickAttrs and collapseAttrs.
     */
    public static final int[] hiddenAttrs = { 16842948 };
    /**
     * shownAttrs' first value, 16842960, is also weightAttrs[0] and pressedAttrs[0].
     */
    public static final int[] shownAttrs = {
        16842960, 16842994, 16842995 };
}
