/*
 * Builds short log strings for three gift-playing areas (SVGA, spine and download) from numeric
 * codes. Each lookup method starts with the code and "-->" and appends the fixed text for that
 * code. The detail helpers append one or two extra strings to a spine or download lookup. All
 * methods are static and keep no state.
 */
package com.cyvozo.gift.spine;

public class GiftLogMessages {

    public static String svgaLogMessage(int msg) {

        // The prefix is set before the switch, and there is no default case, so an unmapped code
        // returns just the prefix: svgaLogMessage(42) gives "42-->".
        String result = msg + "-->";
        // Codes 0 to 9 are mapped here; for example, 9 yields "9-->playSVGAEnd".
        switch (msg) {
            case 0:
                result += "play";
                break;
            case 1:
                result += "event.filePath == null";
                break;
            case 2:
                result += "FileNotFoundException io异常";
                break;
            case 3:
                result += "InkeSVGAParser onComplete ";
                break;
            case 4:
                result += "InkeSVGAParser onError";
                break;
            case 5:
                result += "svga giftStart：";
                break;
            case 6:
                result += "SVGADrawable 头像加载完成：";
                break;
            case 7:
                result += "startAnimation:";
                break;
            case 8:
                result += "onErrorReturn:";
                break;
            case 9:
                result += "playSVGAEnd";
                break;

        }
        return result;

    }

    public static String spineLogMessage(int msg) {

        String result = msg + "-->";
        // Codes 1 to 10 are mapped; 0 has no case and returns only "0-->".
        switch (msg) {
            case 1:
                result += "splayGift mCurrentAnimationInfo == null";
                break;
            case 2:
                result += "giftResourceModel == null";
                break;
            case 3:
                result += "playSpineGift Subscription  spineResourcesModel.extra == null ";
                break;
            case 4:
                result += "playSpineGift Subscription isSpineExist:";
                break;
            case 5:
                result += "svga or spine 路径：";
                break;
            case 6:
                result += "SpineGiftEvent：";
                break;
            case 7:
                result += "hintModel != null:";
                break;
            case 8:
                result += "BigGiftSenderNameEvent:";
                break;
            case 9:
                result += "onErrorReturn";
                break;
            case 10:
                result += "playSpineGift addSpineLostGiftToQueue 补单:";
                break;

        }

        return result;
    }

    public static String downloadLogMessage(int msg) {
        String result = msg + "-->";
        // Codes 1 to 9 are mapped; for example, 2 yields "2-->downloadZipFileFromNet start".
        switch (msg) {
            case 1:
                result += "senseList.size() == null";
                break;
            case 2:
                result += "downloadZipFileFromNet start";
                break;
            case 3:
                result += "文件是否存在：";
                break;
            case 4:
                result += "开始下载拼接参数:";
                break;
            case 5:
                result += "下载完成：";
                break;
            case 6:
                result += "zip 文件：";
                break;
            case 7:
                result += "file exists:";
                break;
            case 8:
                result += "解压是否成功:";
                break;
            case 9:
                result += "onErrorReturn";
                break;
        }

        return result;
    }

    /**
     * Joins with "--": downloadLogWithDetail(2, "x") gives "2-->downloadZipFileFromNet start--x".
     * A null explanation is appended as the text "null" by string concatenation.
     */
    public static String downloadLogWithDetail(int msg, String explanation) {
        return downloadLogMessage(msg) + "--" + explanation;
    }

    /**
     * The separators differ: "--" goes before the first detail and "---" before the second, so (9,
     * "a", "b") gives "9-->onErrorReturn--a---b".
     */
    public static String downloadLogWithDetails(int msg, String explanation1, String explanation2) {
        return downloadLogMessage(msg) + "--" + explanation1 + "---" + explanation2;
    }

    /**
     * Same format as the download variant, but the code is looked up in spineLogMessage, so (9,
     * "e") gives "9-->onErrorReturn--e".
     */
    public static String spineLogWithDetail(int msg, String explanation) {
        return spineLogMessage(msg) + "--" + explanation;
    }

    /**
     * Spine form of the two-detail join: (2, "a", "b") gives "2-->giftResourceModel ==
     * null--a---b".
     */
    public static String spineLogWithDetails(int msg, String explanation1, String explanation2) {
        return spineLogMessage(msg) + "--" + explanation1 + "---" + explanation2;
    }

}
