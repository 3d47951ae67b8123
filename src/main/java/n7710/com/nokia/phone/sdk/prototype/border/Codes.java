/*
 * Holds a flat table of integer constants named code0 through code158, each equal to the number in
 * its name except the two Second entries. Codes extends Metrics, and Skin2 extends Codes, so any
 * Skin2 implementation sees both constant sets without qualification. Interface fields are
 * implicitly public static final, and these constant values are compiled into every class that
 * uses them. Changing a value therefore means recompiling those users as well.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

public interface Codes extends Metrics {

    /**
     * Values rise from 0 in step with the name, so each code can serve as a switch label or an
     * array index in the range 0 to 158.
     */
    int code0 = 0;

    int code1 = 1;

    int code2 = 2;

    int code3 = 3;

    int code4 = 4;

    int code5 = 5;

    int code6 = 6;

    int code7 = 7;

    int code8 = 8;

    int code9 = 9;

    int code10 = 10;

    int code11 = 11;

    int code12 = 12;

    int code13 = 13;

    int code14 = 14;

    int code15 = 15;

    int code16 = 16;

    int code17 = 17;

    int code18 = 18;

    int code19 = 19;

    int code20 = 20;

    int code21 = 21;

    int code22 = 22;

    int code23 = 23;

    int code24 = 24;

    int code25 = 25;

    int code26 = 26;

    int code27 = 27;

    int code28 = 28;

    int code29 = 29;

    int code30 = 30;

    int code31 = 31;

    int code32 = 32;

    int code33 = 33;

    int code34 = 34;

    int code35 = 35;

    int code36 = 36;

    int code37 = 37;

    int code38 = 38;

    int code39 = 39;

    int code40 = 40;

    int code41 = 41;

    int code42 = 42;

    int code43 = 43;

    int code44 = 44;

    int code45 = 45;

    int code46 = 46;

    int code47 = 47;

    int code48 = 48;

    int code49 = 49;

    int code50 = 50;

    int code51 = 51;

    int code52 = 52;

    int code53 = 53;

    int code54 = 54;

    int code55 = 55;

    int code56 = 56;

    int code57 = 57;

    int code58 = 58;

    int code59 = 59;

    int code60 = 60;

    int code61 = 61;

    int code62 = 62;

    int code63 = 63;

    int code64 = 64;

    int code65 = 65;

    int code66 = 66;

    int code67 = 67;

    int code68 = 68;

    int code69 = 69;

    int code70 = 70;

    int code71 = 71;

    int code72 = 72;

    int code73 = 73;

    int code74 = 74;

    int code75 = 75;

    int code76 = 76;

    int code77 = 77;

    int code78 = 78;

    int code79 = 79;

    int code80 = 80;

    int code81 = 81;

    int code82 = 82;

    int code83 = 83;

    int code84 = 84;

    int code85 = 85;

    int code86 = 86;

    int code87 = 87;

    int code88 = 88;

    int code89 = 89;

    int code90 = 90;

    int code91 = 91;

    int code92 = 92;

    int code93 = 93;

    int code94 = 94;

    int code95 = 95;

    int code96 = 96;

    int code97 = 97;

    int code98 = 98;

    int code99 = 99;

    int code100 = 100;

    int code101 = 101;

    int code102 = 102;

    int code103 = 103;

    int code104 = 104;

    int code105 = 105;

    int code106 = 106;

    int code107 = 107;

    int code108 = 108;

    int code109 = 109;

    int code110 = 110;

    /**
     * Holds the same value as code110, so a switch cannot list both as case labels, and a received
     * 110 cannot tell the two names apart.
     */
    int code110Second = 110;

    int code111 = 111;

    int code112 = 112;

    int code113 = 113;

    int code114 = 114;

    int code115 = 115;

    int code116 = 116;

    int code117 = 117;

    int code118 = 118;

    int code119 = 119;

    int code120 = 120;

    int code121 = 121;

    int code122 = 122;

    int code123 = 123;

    int code124 = 124;

    int code125 = 125;

    int code126 = 126;

    int code127 = 127;

    int code128 = 128;

    int code129 = 129;

    int code130 = 130;

    int code131 = 131;

    int code132 = 132;

    int code133 = 133;

    int code134 = 134;

    int code135 = 135;

    int code136 = 136;

    int code137 = 137;

    int code138 = 138;

    /**
     * Declared between code138 and code140 but equal to code129, so a value of 129 matches either
     * name, and no constant in the table holds 139.
     */
    int code129Second = 129;

    int code140 = 140;

    int code141 = 141;

    int code142 = 142;

    int code143 = 143;

    int code144 = 144;

    int code145 = 145;

    int code146 = 146;

    int code147 = 147;

    int code148 = 148;

    int code149 = 149;

    int code150 = 150;

    int code151 = 151;

    int code152 = 152;

    int code153 = 153;

    int code154 = 154;

    int code155 = 155;

    int code156 = 156;

    int code157 = 157;

    int code158 = 158;
}
