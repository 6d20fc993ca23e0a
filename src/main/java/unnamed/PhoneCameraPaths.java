/*
 * Chooses two lists of file-URL directories for the handset and hands them to callers by priority.
 * The constructor runs selectPaths, which switches on capability and points activePaths and
 * secondaryPaths at shared static arrays. computeCapability derives such a code from the
 * microedition.platform system property, but selectPaths reads capability rather than calling it.
 * The code must therefore already be in capability when the constructor runs. listRoots then
 * returns one of the two lists, and resolvePath reads application properties through the midlet.
 */
package unnamed;

import se.pelbelor.piaj2me.PiaMidlet;

public final class PhoneCameraPaths extends StorageInfo {
    /**
     * Index 0 is the fallback result of both platform parsers. The length of index 2 is the prefix
     * that getPlatformVendor skips.
     */
    private static final String[] knownVendors = new String[] {"unknown", "sun", "SonyEricsson"};

    private static final String[] rootImageDirs = new String[] {
            "file:///root1/images/",
            "file:///root1/imagesflash/"
    };
    private static final String[] picturePaths = new String[] {"file:///c:/pictures/"};
    /**
     * These aliases are the same array objects as picturePaths, not copies. This array and every
     * other one reused below are shared by all instances.
     */
    private static final String[] picturePathsAlt = PhoneCameraPaths.picturePaths;
    private static final String[] picturePathsAltTwo = PhoneCameraPaths.picturePaths;

    private static final String[] semcCameraPaths = new String[] {
            "file:///c:/pictures/camera_semc/100MSDCF/"
    };
    private static final String[] semcCameraPathsAlt = PhoneCameraPaths.semcCameraPaths;

    private static final String[] cameraPaths = new String[] {"file:///c:/camera/100MSDCF/"};
    private static final String[] dcimPaths = new String[] {"file:///e:/DCIM/100MSDCF/"};
    private static final String[] dcimPathsAlt = PhoneCameraPaths.dcimPaths;

    /**
     * Built from the first entries of arrays declared above. Static initializers run in textual
     * order, so moving this above them would fail during class initialization.
     */
    private static final String[] mixedPathsOne = new String[] {
            PhoneCameraPaths.semcCameraPaths[0],
            PhoneCameraPaths.dcimPaths[0]
    };
    private static final String[] mixedPathsTwo = PhoneCameraPaths.mixedPathsOne;
    private static final String[] mixedPathsThree = new String[] {
            PhoneCameraPaths.cameraPaths[0],
            PhoneCameraPaths.dcimPathsAlt[0]
    };

    /**
     * A separate array with the same entries as rootImageDirs, so the two capability-1 lists are
     * distinct objects.
     */
    private static final String[] rootImagePathsAlt = new String[] {
            "file:///root1/images/",
            "file:///root1/imagesflash/"
    };

    /**
     * Both lists stay null until selectPaths assigns them.
     */
    private String[] activePaths;
    private String[] secondaryPaths;
    /**
     * Used only by resolvePath.
     */
    private final PiaMidlet midlet;

    public PhoneCameraPaths(PiaMidlet midlet) {
        this.midlet = midlet;
        this.selectPaths();
    }

    private void selectPaths() {
        // Each listed code picks a fixed pair of lists. Integer.MIN_VALUE and code 8 set both
        // lists to null, and any code without a case leaves them null.
        switch (capability) {
            case Integer.MIN_VALUE:
                activePaths = null;
                secondaryPaths = null;
                break;
            case 1:
                activePaths = rootImageDirs;
                secondaryPaths = rootImagePathsAlt;
                break;
            case 8:
                getPlatformVendor();
                getPlatformModel();
                activePaths = null;
                secondaryPaths = null;
                break;
            case 10:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = mixedPathsOne;
                break;
            case 11:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = mixedPathsOne;
                break;
            case 12:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = semcCameraPaths;
                break;
            case 13:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = semcCameraPaths;
                break;
            case 14:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = semcCameraPaths;
                break;
            case 15:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = semcCameraPaths;
                break;
            case 16:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = mixedPathsOne;
                break;
            case 17:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePaths;
                secondaryPaths = semcCameraPaths;
                break;
            case 20:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = semcCameraPathsAlt;
                break;
            case 21:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = semcCameraPathsAlt;
                break;
            // Falls through into case 23, which assigns the same pair again, so the result matches
            // case 23.
            case 22:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = mixedPathsTwo;
                // falls through
            case 23:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = mixedPathsTwo;
                break;
            case 24:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = mixedPathsTwo;
                break;
            case 25:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = mixedPathsTwo;
                break;
            case 26:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = semcCameraPathsAlt;
                break;
            case 27:
                getPlatformVendor();
                getPlatformModel();
                activePaths = picturePathsAlt;
                secondaryPaths = semcCameraPathsAlt;
                break;
            case 30:
                getPlatformVendor();
                getPlatformModel();
                activePaths = PhoneCameraPaths.picturePathsAltTwo;
                secondaryPaths = mixedPathsThree;
                break;
            case 31:
                getPlatformVendor();
                getPlatformModel();
                activePaths = PhoneCameraPaths.picturePathsAltTwo;
                secondaryPaths = mixedPathsThree;
                break;
            case 32:
                getPlatformVendor();
                getPlatformModel();
                activePaths = PhoneCameraPaths.picturePathsAltTwo;
                secondaryPaths = mixedPathsThree;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the text from index knownVendors[2].length() up to the first slash. For example, if
     * the prefix is 12 characters and the slash is at index 17, the result is characters 12 to 16.
     * A slash at or before that index, or no slash at all (index -1), gives knownVendors[0].
     */
    private static String getPlatformVendor() {
        String platform = System.getProperty("microedition.platform");
        int vendorEnd = platform.indexOf("/");
        if (vendorEnd > knownVendors[2].length()) {
            return platform.substring(knownVendors[2].length(), vendorEnd);
        }
        return knownVendors[0];
    }

    /**
     * Returns everything after the first slash. With no slash, indexOf gives -1, so modelStart is
     * 0 and the whole string comes back. A slash at index 17 yields the text from index 18 on.
     */
    private static String getPlatformModel() {
        String platform = System.getProperty("microedition.platform");
        int modelStart = platform.indexOf("/") + 1;
        if (modelStart <= platform.length()) {
            return platform.substring(modelStart);
        }
        return knownVendors[0];
    }

    // Maps the handset model in microedition.platform to a device code
    public final int computeCapability() {
        String platform = System.getProperty("microedition.platform");
        // The checks run in order and the first substring found wins, so a string holding two
        // listed tokens gets the earlier token's code. Matching is case-sensitive. A platform
        // string with none of the tokens returns Integer.MIN_VALUE, which selectPaths maps to no
        // lists.
        if (platform.indexOf("j2me") > -1) return 1;
        if (platform.indexOf("Z800") > -1) return 8;
        if (platform.indexOf("V800") > -1) return 8;
        if (platform.indexOf("K750") > -1) return 10;
        if (platform.indexOf("W800") > -1) return 11;
        if (platform.indexOf("K600") > -1) return 12;
        if (platform.indexOf("K608") > -1) return 13;
        if (platform.indexOf("V600") > -1) return 14;
        if (platform.indexOf("Z520") > -1) return 15;
        if (platform.indexOf("W700") > -1) return 16;
        if (platform.indexOf("Z525") > -1) return 17;
        if (platform.indexOf("W600") > -1) return 20;
        if (platform.indexOf("W550") > -1) return 21;
        if (platform.indexOf("W900") > -1) return 22;
        if (platform.indexOf("W810") > -1) return 23;
        if (platform.indexOf("Z530") > -1) return 24;
        if (platform.indexOf("W300") > -1) return 25;
        if (platform.indexOf("K510") > -1) return 26;
        if (platform.indexOf("K310") > -1) return 27;
        if (platform.indexOf("K610") > -1) return 30;
        if (platform.indexOf("K800") > -1) return 31;
        if (platform.indexOf("K790") > -1) return 32;
        return Integer.MIN_VALUE;
    }

    public final String resolvePath(String key) {
        // Delegates to the midlet supplied at construction and passes its result through
        // unchanged, including null.
        return midlet.getAppProperty(key);
    }

    /**
     * 1 selects the primary list and 2 the secondary list. Any other value gives null, as does a
     * code that selected no lists. The returned array is the shared static one, so changing its
     * elements changes it for every instance.
     */
    public final String[] listRoots(int priority) {
        switch (priority) {
            case 1: return activePaths;
            case 2: return secondaryPaths;
            default: return null;
        }
    }
}
