/*
 * Maps numeric provider ids, as used by AdConfig and BannerAd, to short names; ConfigFetchTask and
 * loadLocalConfig use these names as preference keys.
 */
package com.velbedor.ad;

public enum AdProvider {

    NOAD(-2, "noad"),
    OURAD(-1, "corntreead"),
    WIYUN(1, "wiyun"),
    SMARTMAD(3, "smartmad"),
    YOUMI(4, "youmi"),
    DOMOB(6, "domob"),
    IZP(7, "izp"),
    ADWO(8, "adwo"),
    KUGUO(10, "kuguo"),
    WQ(11, "wq"),
    CYREVAN(12, "cyrevan"),
    ADCHINA(13, "adchina");

    private int code;
    private String name;

    private AdProvider(int code, String name){
        this.code = code;
        this.name = name;
    }

    public final String getName (){
        return this.name;
    }

    /**
     * Linear search over the constants; unknown codes yield the literal string "null", not a null
     * reference.
     */
    public static final String fromCode(int code){
        for (AdProvider provider : values()) {
            if (provider.code == code){
                return provider.name;
            }
        }
        return "null";
    }
}
