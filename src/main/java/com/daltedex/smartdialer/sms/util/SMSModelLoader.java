/*
 * Turns an encrypted, compressed resource into the text lines of one SMS model. loadEncryptedModel
 * runs a fixed pipeline: decryptStream deciphers the resource in separate 1024-byte chunks,
 * concatChunks joins them, gunzipChunks inflates the result, and unscrambleChunks restores the
 * block order. loadModelLines then passes the bytes to readModelLines, which checks the first line
 * against the name from SMSModelFileNames and returns the remaining lines. Failures reach callers
 * as SMSModelLoadException.
 */
package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SMSModelType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SMSModelLoader {

    public static List<String> loadModelLines(SMSModelType modelType) throws SMSModelLoadException {
        // load encrypted model data
        byte[] data;
        try {
            data = SMSModelLoader.loadEncryptedModel("res/model/model_encrypt");
            // A null or unhandled type yields the invalid-model name, so such a request passes
            // only if the resource's first line equals that string.
            return readModelLines(data, SMSModelFileNames.getModelName(modelType));
        } catch (IOException e) {
            throw new SMSModelLoadException("load model failed");
        }
    }

    private static List<byte[]> decryptStream(String filePath, String algorithm, String password) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
        int bytesRead;
        int blockSize = 1024;
        List<byte[]> buffers = new ArrayList<>();

        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(ResourceLoader.openResource(filePath));

            Cipher cipher = Cipher.getInstance(algorithm);
            byte[] ivBytes = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01 };
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            // The key is the MD5 digest of the password. The IV is fixed, so every chunk starts
            // from the same cipher state.
            cipher.init(Cipher.DECRYPT_MODE, md5AesKey(password), ivSpec);

            byte[] buffer = new byte[blockSize];

            // The loop stops at end of stream (-1) or on a zero-length read.
            while ((bytesRead = bufferedInputStream.read(buffer, 0, blockSize)) > 0) {
                byte[] decryptedData;
                if (bytesRead != blockSize) {
                    decryptedData = new byte[bytesRead];
                    System.arraycopy(buffer, 0, decryptedData, 0, bytesRead);
                } else {
                    // A full read passes the shared buffer directly. doFinal returns a new array,
                    // so the next read does not overwrite the stored result.
                    decryptedData = buffer;
                }

                // doFinal resets the cipher to its initialised state. Each chunk is therefore
                // deciphered on its own from the IV and does not continue the previous chunk's
                // stream.
                buffers.add(cipher.doFinal(decryptedData));
            }
            return buffers;
        } finally {
            if (bufferedInputStream != null)
                bufferedInputStream.close();
        }
    }

    private static List<byte[]> gunzipChunks(byte[] compressed) throws IOException {
        int bytesRead;
        int blockSize = 1024;
        List<byte[]> buffers = new ArrayList<>();

        GZIPInputStream gzipInputStream = null;
        try {
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed));
            byte[] buffer = new byte[blockSize];
            while ((bytesRead = gzipInputStream.read(buffer, 0, blockSize)) > 0) {
                byte[] decompressedData;
                decompressedData = new byte[bytesRead];
                // The buffer is reused by every read, so each chunk is copied into an array of
                // exactly bytesRead bytes.
                System.arraycopy(buffer, 0, decompressedData, 0, bytesRead);
                buffers.add(decompressedData);
            }

            return buffers;
        } finally {
            if (gzipInputStream != null)
                gzipInputStream.close();
        }
    }

    private static List<String> readModelLines(byte[] data, String modelFileName) throws IOException, SMSModelLoadException {
        List<String> modelLines = new ArrayList<String>();
        String line;
        BufferedReader bufferedReader = null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            // InputStreamReader decodes the model text with the platform default charset.
            bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream));

            String modelTypeStr = bufferedReader.readLine(); // model type, used to check the requested model
            // Empty data, which gives no header line, fails the same way as a header naming a
            // different model.
            if (modelTypeStr == null || !modelTypeStr.equals(modelFileName)) {
                bufferedReader.close();
                throw new SMSModelLoadException("wrong model type");
            }

            while ((line = bufferedReader.readLine()) != null) {
                modelLines.add(line);
            }
            // A header with no lines after it is rejected.
            if (modelLines.size() < 1) {
                throw new SMSModelLoadException("empty model");
            }

            return modelLines;
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }

    /**
     * Reverses buffer[start, end) in place with (end-start)/2 swaps. For start 0 and end 5 it
     * swaps 0↔4 and 1↔3 and leaves index 2 alone.
     */
    private static void reverseRange(byte[] buffer, int start, int end) {
        for (int i = 0; i < (end - start) / 2; i++) {
            byte temp = buffer[start + i];
            buffer[start + i] = buffer[end - 1 - i];
            buffer[end - 1 - i] = temp;
        }
    }

    public static byte[] loadEncryptedModel(String filePath) throws SMSModelLoadException {
        try {
            // The steps must run in this order: decryption works on the raw resource chunks,
            // decompression needs the deciphered chunks joined into one stream, and unscrambling
            // works on the inflated bytes.
            List<byte[]> buffers = decryptStream(filePath, "AES/CFB/NoPadding", "MODEL_PASSWORD_PLACEHOLDER");
            byte[] decryptedData = concatChunks(buffers);
            buffers = gunzipChunks(decryptedData);
            byte[] output = unscrambleChunks(buffers);

            return output;
        } catch (InvalidKeyException e) {
            throw new SMSModelLoadException("load model failed");
        } catch (NoSuchAlgorithmException e) {
            throw new SMSModelLoadException("load model failed");
        } catch (NoSuchPaddingException e) {
            throw new SMSModelLoadException("load model failed");
        } catch (InvalidAlgorithmParameterException e) {
            throw new SMSModelLoadException("load model failed");
        } catch (IllegalBlockSizeException e) {
            throw new SMSModelLoadException("load model failed");
        } catch (BadPaddingException e) {
            throw new SMSModelLoadException("load model failed");
        } catch (IOException e) {
            throw new SMSModelLoadException("load model failed");
        }
    }

    /**
     * Lengths are summed first so the result is allocated once. An empty list gives a zero-length
     * array.
     */
    public static byte[] concatChunks(List<byte[]> chunks) {
        int length = 0;
        for (byte[] chunk : chunks) {
            length += chunk.length;
        }
        byte[] concated = new byte[length];

        int copiedLength = 0;
        for (int i = 0; i < chunks.size(); i++) {
            System.arraycopy(chunks.get(i), 0, concated, copiedLength, chunks.get(i).length);
            copiedLength += chunks.get(i).length;
        }
        return concated;
    }

    public static SecretKey md5AesKey(String password) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so the key for non-ASCII passwords depends
        // on that charset.
        byte[] byteArr = password.getBytes();
        md.update(byteArr, 0, byteArr.length);
        // MD5 always yields 16 bytes, which SecretKeySpec uses as an AES-128 key.
        byte[] hashCode = md.digest();
        SecretKeySpec key = new SecretKeySpec(hashCode, "AES");
        return key;
    }

    public static byte[] unscrambleChunks(List<byte[]> chunks) {
        int blockSize = 1024;
        byte[] decrypted = concatChunks(chunks);
        // This counts the full 1024-byte blocks before the last block, and the last block, full or
        // not, is never moved. For 2500 bytes numIters is 2, and for 2048 bytes it is 1. For 0
        // bytes, -1/1024 truncates to 0 and nothing changes.
        int numIters = (decrypted.length-1) / blockSize;
        // reverse the range of all full blocks as a whole
        reverseRange(decrypted, 0, numIters * blockSize);
        // reverse every full block
        for (int i = 0; i < numIters; i++) {
            // Reversing the whole span and then each block inside it reverses the order of the
            // blocks while restoring each block's byte order. With 2500 bytes, bytes 0-1023 and
            // 1024-2047 trade places and the last 452 bytes stay where they are.
            reverseRange(decrypted, i * blockSize, (i + 1) * blockSize);
        }
        return decrypted;
    }
}
