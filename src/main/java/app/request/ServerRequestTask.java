/*
 * Runs one signed JSON POST on a worker thread and reports the outcome through the task's handler.
 * Each run draws a fresh random session key and signs the body with HMAC-MD5 under it. The key is
 * sent RSA-encrypted in X-token and the signature in X-digest. A 200 response is accepted only if
 * its own X-token and X-digest verify against the body; it is then logged and posted as a
 * ResultSuccessTask. Checked failures at any stage are posted as a ResultFailureTask instead, so
 * the listener is only called from the handler.
 */
package app.request;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import util.SharedHelpers;

import com.torletro.csemobile.task.OnRequestListener;
import com.torletro.csemobile.util.ServerConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import apirequest.BaseRequestInfo;
import apirequest.ResponseInfo;
import app.crypto.CipherException;
import app.crypto.KeyException;
import app.net2.RsaCrypto;
import errors.AuthenticationException;
import errors.PublicKeyException;
import errors.RequestException;
import errors.ResponseCodeException;
import errors.ResponseException;
import errors.SignatureException;

public abstract class ServerRequestTask implements Runnable {

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the task, and results are delivered on that thread.
     */
    public final Handler handler;

    public final String tag;
    public final String logFile;
    public final boolean useDebugUrl;
    /**
     * Not final: the result tasks read it only when they run, so it can be set or cleared while a
     * request is in flight.
     */
    public OnRequestListener listener;

    /**
     * Called once at the start of each run, on the worker thread; the JSON it builds becomes the
     * POST body and the object is passed back with the result.
     */
    public abstract BaseRequestInfo buildRequest();

    public ServerRequestTask(@NonNull String tag, @NonNull boolean useDebugUrl) {
        this.handler = new Handler();
        // An empty log path makes appendLog return at once, so this constructor disables logging.
        this.logFile = "";
        this.useDebugUrl = useDebugUrl;

        this.tag = tag;
    }

    public ServerRequestTask(@NonNull String tag, @NonNull boolean useDebugUrl, String logFile) {
        this.handler = new Handler();
        this.useDebugUrl = useDebugUrl;

        this.tag = tag;
        this.logFile = logFile;
    }

    /**
     * Adds 0x100 to each unsigned byte so Integer.toString gives exactly three hex digits, then
     * drops the leading 1. For example, 0x0a gives 266, then "10a", then "0a". The output is
     * lowercase and twice the array length.
     */
    public static String toHex(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result =
                    SharedHelpers.newBuilder(result)
                            .append(Integer.toString((b[i] & 0xff) + 0x100, 16)
                                    .substring(1))
                            .toString();
        }
        return result;
    }

    /**
     * Keys HMAC-MD5 with the raw token bytes and hashes the request in the platform default
     * charset, giving 32 lowercase hex characters. Only algorithm lookup and key setup failures
     * are wrapped in SignatureException.
     */
    public static String hmacMd5Hex(byte[] token, String request) throws SignatureException {
        Mac mac;
        StringBuffer sb = new StringBuffer();
        try {
            mac = Mac.getInstance("HMACMD5");
            SecretKeySpec secret = new SecretKeySpec(token, mac.getAlgorithm());
            mac.init(secret);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new SignatureException("Fail execute on message: " + request + ".", e);
        }
        byte[] digest = mac.doFinal(request.getBytes());
        for (int i = 0; i < digest.length; i++) {
            // toHexString drops leading zeros, so a single digit is padded; for example, byte 0x05
            // gives "5", which is written as "05".
            String s = Integer.toHexString(digest[i] & 0xFF);
            if (s.length() == 1)
                sb.append('0');
            sb.append(s);
        }
        return sb.toString();
    }

    public static byte[] publicKey() throws PublicKeyException {
        try {
            final String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEBeTx3P2nYU7q9oJF5MjiC5a99+qxTHGiCd5S5Qh4oGXYpm7uJCVaXzNzh/eSrc5iE5ZIZfaPgW8rsEIRal9s8ms5vSwcpp+PFvkz5geXJytkiX8nX2VKK5acHDdq7vpNHUY951C6PlfegZxlTWTuiD506kgJsb8A9aaNApRNqwIDAQAB";
            // Decodes the embedded Base64 text into the key bytes given to RsaCrypto. UTF-8 is a
            // charset every Java platform must support, so the catch does not fire in practice.
            return Base64.decode(key.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            throw new PublicKeyException("Can't get the public key.", e);
        }
    }

    /**
     * Returns false at once if the token or digest is missing or empty. Otherwise it hex-decodes
     * the token, reverses it and RSA-decrypts it with the embedded key. The result keys an
     * HMAC-MD5 over the response text. The final comparison is case-sensitive, so the digest must
     * be lowercase hex.
     */
    public static boolean verifySignature(
            String appToken,
            String response,
            String digest
    ) throws PublicKeyException, SignatureException, KeyException {

        if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(digest))
            return false;

        // Two hex characters make one byte, so an odd trailing character is ignored; for example,
        // "0a1b" gives {0x0a, 0x1b}.
        int len = appToken.length() / 2;
        byte[] encappToken = new byte[len];

        for (int i = 0; i < len; i++) {
            encappToken[i] = (byte) Integer.parseInt(appToken.substring(2 * i, 2 * i + 2), 16);
        }

        // The hex-decoded token bytes are reversed before decryption.
        byte[] encrypt = new byte[len];

        // Continuing the example, {0x0a, 0x1b} becomes {0x1b, 0x0a}.
        for (int i = 0; i < len; i++) {
            encrypt[i] = encappToken[encappToken.length - 1 - i];
        }

        byte[] privateKey;
        try {
            final String key = "MIICXAIBAAKBgQDL7ZebaRhrV+jfyMmga/G0H4/Q2GUUGk/put5fMynPSR/pR44WeHbbWwtTqUrrdwo1MZJptC0CXrx7Za7Dpd4tKUWlVuTIUepxbDVyn0mOBNe5ylxEniSD3DFnP5aMNsESIY3n5APL9cSJgWAZqxBT6S0REKnm7DVqQCJqgcJhfGKSFAAKKjKVKGI1fX7dsC1RmAR7WrB6VfTWZoBuwIck/2OuFN/TeyM5nzJoxUzaqStOA3oSN/CLDj4XTc0cDTbFUpJ03i1helg86USbHY3vye3iT2dihLboKIkg8UAU1TtkqHFS3+tyVLzUNII41gRmK+H3BnG5Uyx922S6WkCxhs038Z5fOIZWIXRnV3vS2gnN/F1zc2rMHizpzUNS+NwUCC02f2L623qpOyq2uqBYtszr4zqcge9Etz88EwN/Mlnv9N+/csRHFhIsRgSY6/Yzr714cqJIiKhYlmOWIb3Cbo3GT35fmyywO7bWFAhA1RozD7EeQS3as1B/eAm3AJM9UzQ6vHH0ltR6PzeudGDSBGyzeC0nWQuZGH+vW54F9Rw4lfTvMSuMdOQ6YaLN1fhS+hdbRw8lWSF5hTaLPtlBTuslDuDMfEdKFMnj19/tBWVWJ9nY3my/kPFHwK9crKJLmu9DtZeAFb+5iClVdkXjbvc5JD/m5CFYK/GJWZmYFtYV/DaABMUbOH7U8zpYK1IA0XVVMJpIbGzo3i7RI02YeLKnsyCuhoItFRhXNlOUM+bAZDEya5U1CuZNBGNFs6PDvKAQkZlbBV6VC7NzJwh1MOKTDzU=";
            privateKey = Base64.decode(key.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            throw new PublicKeyException("Can't get the private key.", e);
        }

        byte[] token = RsaCrypto.decryptRsaPkcs8(encrypt, privateKey, false);
        String resultJson = hmacMd5Hex(token, response);

        return digest.equals(resultJson);
    }

    public String getUrl() {
        // Chooses the debug or production base from useDebugUrl, then appends the shared API path.
        StringBuilder sb = SharedHelpers.newBuilder(useDebugUrl ? ServerConfig.DEBUG_BASE_URL : ServerConfig.PRODUCTION_BASE_URL)
                .append(ServerConfig.apiPath);
        return sb.toString();
    }

    /**
     * Appends one timestamped line per call, creating any missing parent folders first. Write
     * errors are swallowed, so logging cannot fail the request.
     */
    public final void appendLog(String message) {
        if (TextUtils.isEmpty(logFile))
            return;

        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        File file = new File(logFile);
        File parentFolder = file.getParentFile();
        if (!parentFolder.exists()) {
            parentFolder.mkdirs();
        }
        try (OutputStream output = new FileOutputStream(file, true)) {
            output.write((df.format(new Date()) + ": " + message + "\n").getBytes());
        } catch (IOException e) {
            e.toString();
        }
    }

    /**
     * Posts to the handler instead of calling the listener directly, so the success callback runs
     * on the handler's thread, not the worker.
     */
    public final void deliverResult(@NonNull BaseRequestInfo request, @NonNull ResponseInfo result) {
        ResultSuccessTask task = new ResultSuccessTask(this, request, result);
        handler.post(task);
    }

    /**
     * The steps must run in this order because each needs the one before: key, request, body,
     * signature, URL, connection. A checked failure before the connection posts a
     * ResultFailureTask and returns without any network work.
     */
    @Override
    public final void run() {
        // Session key: sent RSA-encrypted in X-token and used as the HMAC key of the request body.
        byte[] sessionKeySeed = new byte[16];
        new SecureRandom().nextBytes(sessionKeySeed);
        // The 16 random bytes become 32 ASCII hex characters. Those characters' bytes, not the raw
        // seed, serve as both the HMAC key and the RSA plaintext.
        byte[] sessionKey = toHex(sessionKeySeed).getBytes();
        final BaseRequestInfo request = buildRequest();

        String body;
        try {
            body = request.buildRequestJson().toString();
        } catch (RequestException e) {
            ResultFailureTask task = new ResultFailureTask(this, e, request);
            handler.post(task);
            return;
        }

        String digest;
        try {
            // Computed over the exact body string written below, so the body must not change
            // between here and the write.
            digest = hmacMd5Hex(sessionKey, body);
        } catch (SignatureException e) {
            ResultFailureTask task = new ResultFailureTask(this, e, request);
            handler.post(task);
            return;
        }

        URL url;
        try {
            url = new URL(getUrl());
        } catch (MalformedURLException e) {
            ResultFailureTask task = new ResultFailureTask(this, e, request);
            handler.post(task);
            return;
        }

        HttpURLConnection connection = null;
        BufferedReader in = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json; charset=UTF-8");
            // Because gzip is requested explicitly, a gzip reply is unwrapped by hand further
            // down.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestMethod("POST");
            // Encrypts the same session key bytes used for the digest with the embedded public
            // key, then hex-encodes them for the header.
            connection.setRequestProperty("X-token", toHex(RsaCrypto.encryptRsaPkcs1(sessionKey, publicKey())));
            connection.setRequestProperty("X-digest", digest);

            connection.setDoOutput(true);
            connection.setDoInput(true);

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(body.getBytes());
            dos.flush();
            dos.close();

            int responseCode = connection.getResponseCode();
            // Any status other than 200 skips reading and becomes a ResponseCodeException in the
            // shared catch.
            if (responseCode == 200) {
                InputStream stream = connection.getInputStream();

                String encoding = connection.getContentEncoding();
                // Wraps the stream only when the server labels it gzip, in any letter case;
                // otherwise the stream is read as it arrives.
                if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().equals("gzip")) {
                    stream = new GZIPInputStream(stream);
                }

                in = new BufferedReader(new InputStreamReader(stream));
                StringBuilder result = new StringBuilder();
                int n;

                char[] buffer = new char[128];
                // Reads in 128-character chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    result.append(buffer, 0, n);
                }

                // Closed here so the whole body is read before verification. The finally block
                // closes it again, which BufferedReader allows.
                in.close();

                String token = connection.getHeaderField("X-token");
                // The digest variable is reused and from here holds the server's value, not the
                // one sent with the request.
                digest = connection.getHeaderField("X-digest");

                // Only a body that verifies is logged and delivered; a mismatch becomes an
                // AuthenticationException and is reported as a failure.
                if (verifySignature(token, result.toString(), digest)) {
                    final ResponseInfo responseInfo = new ResponseInfo(result.toString());
                    appendLog(result.toString());
                    deliverResult(request, responseInfo);
                } else
                    throw new AuthenticationException("Response authentication failed.");
            } else
                throw new ResponseCodeException("Response code: " + responseCode);
        } catch (IOException
                | CipherException
                | SignatureException
                | ResponseException
                | KeyException
                | ResponseCodeException
                | AuthenticationException
                | PublicKeyException e) {
            // Every listed checked exception, from connection errors to failed verification,
            // reaches the listener this way.
            ResultFailureTask task = new ResultFailureTask(this, e, request);
            handler.post(task);
        } finally {
            // Runs on every path, releasing the reader and the connection whether the request
            // succeeded or failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.toString();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
