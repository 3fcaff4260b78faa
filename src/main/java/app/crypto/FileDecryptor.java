package app.crypto;

import com.torletro.cheetah.util.aes.AESInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a whole file with AES/CBC/PKCS5Padding, using a key and IV fetched by id and then
 * unshuffled.
 */
public class FileDecryptor
{

    /**
     * Helper function which decrypts the file specified by input path.
     * The decrypted file will be outputted to the location specified by output path
     * <p>
     *  NOTE: The input path is safe to be the same as the output path which will result
     *  the encrypted file been replaced by the decrypted file
     * </p>
     * @param id    Encrypt id
     * @param inputPath Path of a file which will be decrypted
     * @param outputPath    Path of decrypted file
     * @return True if the file is decrypted successfully, otherwise false
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static boolean decryptFile(int id,
                                      final String inputPath, final String outputPath)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException


    {
        final AESInterface aes = AESInterface.InstanceHolder.INSTANCE;
        final byte[] keyBytes;
        final IvParameterSpec ivSpec;
        // When the AES source is unavailable, both key and IV stay null and the method returns
        // false without touching any file.
        if (!aes.available) {
            keyBytes = null;
        } else {
            keyBytes = hexToBytes(FileDecryptor.unshuffle(id, AESInterface.getKey( id)));
        }

        if (!aes.available) {
            ivSpec = null;
        } else {
            final String ivStr = FileDecryptor.unshuffle(id, AESInterface.getIv( id));
            ivSpec = new IvParameterSpec(hexToBytes(ivStr));
        }

        if (keyBytes != null && ivSpec != null) {
            FileInputStream fis = null;
            final File file = new File(inputPath);
            // The whole file is held in memory, so its length must fit in an int.
            final byte[] fileContent = new byte[(int)file.length()];
            try
            {
                fis = new FileInputStream(file);
                int offset = 0;
                int count;
                while(offset < fileContent.length
                        && (count = fis.read(fileContent, offset, fileContent.length - offset)) > 0)
                {
                    offset += count;
                }
            }
            finally
            {
                if(null != fis) fis.close();
            }

            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // doFinal throws BadPaddingException if the key or IV do not match the data. The
            // output file is opened only after this succeeds.
            final byte[] decryptedFileContent = cipher.doFinal(fileContent);
            FileOutputStream fos = null;
            try
            {
                // Output is opened after the input has been fully read and closed, which is what
                // allows inputPath and outputPath to be the same file.
                fos = new FileOutputStream(outputPath);
                fos.write(decryptedFileContent);
            }
            finally
            {
                if(null != fos) fos.close();
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Helper function which converts a hex string to binary array
     * @param s hex string
     * @return binary array
     */
    public static byte[] hexToBytes(final String s)
    {
        final int len = s.length();
        final byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Places character i at position j; the seed's parity picks between odd-first and even-first
     * slots. With length 4 and an odd seed, i = 0..3 go to positions 1, 3, 0, 2.
     */
    public static String unshuffle(final int seed, final String s)
    {
        final char[] encrypted = new char[s.length()];
        for (int i = 0; i < s.length(); ++i)
        {
            final int j;
            if (seed % 2 != 0)
            {
                // When the odd slot runs past the end, the index wraps into the even slots.
                if (2 * i + 1 >= s.length())
                {
                    j = (2 * i) % s.length();
                }
                else
                {
                    j = 2 * i + 1;
                }
            }
            else
            {
                if (2 * i >= s.length())
                {
                    j = (2 * i + 1) % s.length();
                }
                else
                {
                    j = 2 * i;
                }
            }
            encrypted[j] = s.charAt(i);
        }
        return String.valueOf(encrypted);
    }
}
