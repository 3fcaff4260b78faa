package com.torletro.cheetah.util.aes;

/**
 * Stand-in: the source of the AES keys and IVs that AESUtil and FileDecryptor use to open the
 * app's encrypted assets. Those keys are the app's hidden data and are not decoded here: the
 * instance reports itself unavailable, and every getter throws.
 */
public class AESInterface {

    /** Whether the key source can be asked; false, since the hidden keys are not decoded. */
    public final boolean available = false;

    public static class InstanceHolder {
        public static final AESInterface INSTANCE = new AESInterface();
    }

    /** Key of the given id, as shuffled hex. */
    public static String getKey(int id) {
        throw new UnsupportedOperationException("hidden data is not decoded");
    }

    /** IV of the given id, as shuffled hex. */
    public static String getIv(int id) {
        throw new UnsupportedOperationException("hidden data is not decoded");
    }

    /** IV of the given id for AESUtil, as shuffled hex. */
    public static String getImages(int id) {
        throw new UnsupportedOperationException("hidden data is not decoded");
    }

    /** Key of the given id for AESUtil, as shuffled hex. */
    public static String getKindles(int id) {
        throw new UnsupportedOperationException("hidden data is not decoded");
    }
}
