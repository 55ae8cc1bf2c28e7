/*
 * Part of the stand-in for the app's REST backend (see BackendServer): accounts, SMS codes and
 * sessions, kept in memory, and the endpoints of feature/user/UserRemote plus GET /info/base
 * (feature/basic/BasicRemote.oneSelf). Requests and replies have the JSON names of the app's
 * model/query/** and model/dto/** classes.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.bribenix.stubserver.BackendServer.BAD_INPUT;
import static com.bribenix.stubserver.BackendServer.USER_NOT_FOUND;
import static com.bribenix.stubserver.BackendServer.WRONG_PASSWORD;
import static com.bribenix.stubserver.BackendServer.WRONG_SMS_CODE;
import static com.bribenix.stubserver.BackendServer.ok;

final class Accounts {

    /**
     * How long an SMS code stays valid: 5 minutes, or the system property stubserver.smsCodeLifetimeMs.
     * SmsCodeDTO.expiration is the moment it runs out (epoch ms).
     */
    static final long SMS_CODE_LIFETIME_MS = Long.getLong("stubserver.smsCodeLifetimeMs", 5 * 60 * 1000);
    /** SmsCodeActivity takes codes of exactly 4 digits. */
    static final int SMS_CODE_DIGITS = 4;

    /** The app's password cipher (unnamed.AesCipher): AES/CBC/PKCS5Padding, this IV and key. */
    static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    static final String AES_IV = "0000000000000000";
    static final String AES_KEY = "REPLACE_AES_KEY!";

    /** An account; serialised by Gson it has the shape of the app's BasicPO. */
    static final class User {
        @SerializedName("number")
        String mqNumber;
        String address;
        int age;
        String avatarPath;
        long birthday;
        String company;
        boolean enabled = true;
        String gender;
        @SerializedName("nickName")
        String nickname;
        @SerializedName("phone")
        String mobile;
        String position;

        /** Plain text; null until the user sets one. */
        transient String password;
        /** The settings profile (LoginDTO.profile): JSON text and when it was saved; null if never saved. */
        transient String profileContent;
        transient long profileTimestamp;
        /** The user's dynamics, newest first, each serialising to the app's DynamicPO. */
        transient final List<Object> dynamics = new ArrayList<>();
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** By account number, upper case. */
    final Map<String, User> users = new LinkedHashMap<>();
    /** The latest code sent to each phone number. */
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Session token -> account number. */
    private final Map<String, String> sessions = new HashMap<>();

    Accounts(BackendServer server) {
        this.server = server;
    }

    void addRoutes() {
        server.route("GET", "/user/code", this::sendSmsCode);
        server.route("POST", "/user/checkCode", this::checkSmsCode);
        server.route("GET", "/user/findmq", this::findMqNumbers);
        server.route("GET", "/user/findph", this::findMobile);
        server.route("POST", "/info/restpw", this::setPassword);
        server.route("POST", "/user/findpw", this::findPassword);
        server.route("POST", "/user/login", this::login);
        server.route("POST", "/user/register", this::register);
        server.route("DELETE", "/info/unregister", this::unregister);
        server.route("GET", "/info/checkPwd", this::checkPassword);
        server.route("GET", "/info/base", this::oneSelf);
    }

    // ---- data used by the endpoints (and by later features) ----

    /** The account with this number, or null. */
    User find(String mqNumber) {
        return mqNumber == null ? null : users.get(mqNumber.toUpperCase(Locale.ROOT));
    }

    /** The account with this number; else a USER_NOT_FOUND failure. */
    User require(String mqNumber) {
        if (mqNumber == null) {
            throw new BackendServer.Failure(BAD_INPUT, "The account number is missing");
        }
        User user = find(mqNumber);
        if (user == null) {
            throw new BackendServer.Failure(USER_NOT_FOUND, "The user " + mqNumber + " does not exist");
        }
        return user;
    }

    /** The account a request is about: its "number" parameter, else the owner of its session token. */
    User caller(BackendServer.Request request) {
        String number = request.param("number");
        if (number == null && request.token != null) {
            number = sessions.get(request.token);
            if (number == null) {
                throw new BackendServer.Failure(WRONG_PASSWORD, "The session has ended; log in again");
            }
        }
        return require(number);
    }

    /** The user as the app's BasicPO JSON. */
    JsonElement profile(User user) {
        return server.gson.toJsonTree(user);
    }

    // ---- endpoints ----

    /** GET /user/code?phone -> SmsCodeDTO. The code is printed here instead of being sent by SMS. */
    private JsonObject sendSmsCode(BackendServer.Request request) {
        String phone = requirePhone(request.param("phone"));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < SMS_CODE_DIGITS; i++) {
            code.append(random.nextInt(10));
        }
        long expiresAt = System.currentTimeMillis() + SMS_CODE_LIFETIME_MS;
        smsCodes.put(phone, new SmsCode(code.toString(), expiresAt));
        System.out.println("SMS code for " + phone + ": " + code);
        JsonObject reply = ok("The verification code has been sent");
        reply.addProperty("phone", phone);
        reply.addProperty("expiration", expiresAt);
        // The app keeps this value and sends it back with POST /user/findpw (SetPwdDelegate).
        reply.addProperty("verifyCode", code.toString());
        return reply;
    }

    /** POST /user/checkCode {phone, code, number} -> BaseDTO. The code stays valid for /user/findpw. */
    private JsonObject checkSmsCode(BackendServer.Request request) {
        String phone = requirePhone(request.param("phone"));
        checkCode(phone, request.param("code"));
        if (request.has("number")) {
            requireOwner(require(request.param("number")), phone);
        }
        return ok("The verification code is correct");
    }

    /** GET /user/findmq?phone&code -> FindMqDTO: the accounts bound to the phone number. */
    private JsonObject findMqNumbers(BackendServer.Request request) {
        String phone = requirePhone(request.param("phone"));
        checkCode(phone, request.param("code"));
        JsonArray mqs = new JsonArray();
        for (User user : users.values()) {
            if (phone.equals(user.mobile)) {
                JsonObject mq = new JsonObject();
                mq.addProperty("number", user.mqNumber);
                mq.addProperty("nickName", user.nickname);
                mq.addProperty("avatarPath", user.avatarPath);
                mqs.add(mq);
            }
        }
        if (mqs.size() == 0) {
            throw new BackendServer.Failure(USER_NOT_FOUND, "No account is bound to " + phone);
        }
        JsonObject reply = ok("Found " + mqs.size() + " account(s)");
        reply.add("mqs", mqs);
        return reply;
    }

    /** GET /user/findph?number -> FindMobileDTO: the phone number the account is bound to. */
    private JsonObject findMobile(BackendServer.Request request) {
        User user = require(request.param("number"));
        JsonObject reply = ok("OK");
        reply.addProperty("phone", user.mobile);
        return reply;
    }

    /**
     * POST /info/restpw. SetPwdQuery {number, password} sets a password (UserDTO reply);
     * ResetPwdQuery {number?, oldPassword, password} changes it (BaseDTO reply; the app shows msg).
     * Without oldPassword the password may only be set while the account has none.
     */
    private JsonObject setPassword(BackendServer.Request request) {
        User user = caller(request);
        String password = requirePassword(request.param("password"));
        boolean change = request.has("oldPassword");
        if (change) {
            String oldPassword = decryptPassword(request.param("oldPassword"));
            if (user.password == null || !user.password.equals(oldPassword)) {
                throw new BackendServer.Failure(WRONG_PASSWORD, "The old password is wrong");
            }
        } else if (user.password != null) {
            throw new BackendServer.Failure(BAD_INPUT, "Enter the old password to change the password");
        }
        user.password = password;
        JsonObject reply = ok(change ? "The password has been changed" : "The password has been set");
        reply.add("user", profile(user));
        return reply;
    }

    /**
     * POST /user/findpw {number, phone, code, password} -> ResetPwdDTO. Sets a new password after
     * an SMS check; the code is used up. FindPwdQuery sends the password as typed (not encrypted),
     * so an encrypted one is decrypted and anything else is taken as plain text.
     */
    private JsonObject findPassword(BackendServer.Request request) {
        User user = require(request.param("number"));
        String phone = requirePhone(request.param("phone"));
        requireOwner(user, phone);
        String code = request.param("code");
        checkCode(phone, code);
        String sent = request.param("password");
        if (sent == null) {
            throw new BackendServer.Failure(BAD_INPUT, "The new password is missing");
        }
        String password;
        try {
            password = decrypt(sent);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            password = sent;
        }
        if (password.isEmpty()) {
            throw new BackendServer.Failure(BAD_INPUT, "The new password is empty");
        }
        smsCodes.remove(phone);
        user.password = password;
        JsonObject reply = ok("The password has been reset");
        reply.addProperty("password", sent);
        return reply;
    }

    /** POST /user/login {mqNumber, password} -> LoginDTO with a new session. */
    private JsonObject login(BackendServer.Request request) {
        String number = request.has("mqNumber") ? request.param("mqNumber") : request.param("number");
        User user = require(number);
        String password = requirePassword(request.param("password"));
        if (user.password == null) {
            throw new BackendServer.Failure(WRONG_PASSWORD,
                    "The account " + user.mqNumber + " has no password yet; set one with the SMS code");
        }
        if (!user.password.equals(password)) {
            throw new BackendServer.Failure(WRONG_PASSWORD, "Wrong account number or password");
        }
        JsonObject reply = session(user, "Logged in");
        if (user.profileContent != null) {
            JsonObject profile = new JsonObject();
            profile.addProperty("timestamp", user.profileTimestamp);
            profile.addProperty("content", user.profileContent);
            reply.add("profile", profile);
        }
        return reply;
    }

    /** POST /user/register {phone, code} -> RegisterDTO: a new account (no password yet) and a session. */
    private JsonObject register(BackendServer.Request request) {
        String phone = requirePhone(request.param("phone"));
        checkCode(phone, request.param("code"));
        smsCodes.remove(phone);
        User user = new User();
        do {
            user.mqNumber = String.format(Locale.ROOT, "A%07d", random.nextInt(10_000_000));
        } while (users.containsKey(user.mqNumber));
        user.mobile = phone;
        users.put(user.mqNumber, user);
        System.out.println("Registered " + user.mqNumber + " for " + phone);
        return session(user, "Registered");
    }

    /** DELETE /info/unregister {number} -> BaseDTO. The account and its sessions are gone. */
    private JsonObject unregister(BackendServer.Request request) {
        User user = caller(request);
        users.remove(user.mqNumber);
        Iterator<String> numbers = sessions.values().iterator();
        while (numbers.hasNext()) {
            if (numbers.next().equals(user.mqNumber)) {
                numbers.remove();
            }
        }
        System.out.println("Unregistered " + user.mqNumber);
        return ok("The account has been removed");
    }

    /** GET /info/checkPwd?number -> CheckPwdDTO. */
    private JsonObject checkPassword(BackendServer.Request request) {
        User user = caller(request);
        JsonObject reply = ok("OK");
        reply.addProperty("hasPwd", user.password != null);
        return reply;
    }

    /** GET /info/base?number -> UserDTO: the user's own profile. */
    private JsonObject oneSelf(BackendServer.Request request) {
        User user = caller(request);
        JsonObject reply = ok("OK");
        reply.add("user", profile(user));
        return reply;
    }

    // ---- helpers ----

    /** The session fields of LoginDTO/RegisterDTO, with a new token. */
    private JsonObject session(User user, String msg) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format(Locale.ROOT, "%02x", b));
        }
        sessions.put(token.toString(), user.mqNumber);
        JsonObject reply = ok(msg);
        reply.add("user", profile(user));
        reply.addProperty("token", token.toString());
        reply.addProperty("pushUrl", server.pushUrl());
        reply.addProperty("brokerId", server.brokerId());
        reply.addProperty("subscribers", user.mqNumber);
        return reply;
    }

    private static String requirePhone(String phone) {
        if (phone == null) {
            throw new BackendServer.Failure(BAD_INPUT, "The phone number is missing");
        }
        if (!phone.matches("\\+?[0-9]{6,15}")) {
            throw new BackendServer.Failure(BAD_INPUT, "Invalid phone number: " + phone);
        }
        return phone;
    }

    private static void requireOwner(User user, String phone) {
        if (!phone.equals(user.mobile)) {
            throw new BackendServer.Failure(BAD_INPUT,
                    "The account " + user.mqNumber + " is not bound to " + phone);
        }
    }

    /** Refuses a missing, wrong or expired code; a good code stays valid. */
    private void checkCode(String phone, String code) {
        if (code == null) {
            throw new BackendServer.Failure(BAD_INPUT, "The verification code is missing");
        }
        SmsCode sent = smsCodes.get(phone);
        if (sent == null) {
            throw new BackendServer.Failure(WRONG_SMS_CODE, "Get a verification code first");
        }
        if (System.currentTimeMillis() > sent.expiresAt) {
            smsCodes.remove(phone);
            throw new BackendServer.Failure(WRONG_SMS_CODE, "The verification code has expired");
        }
        if (!sent.code.equals(code)) {
            throw new BackendServer.Failure(WRONG_SMS_CODE, "Wrong verification code");
        }
    }

    /** An encrypted password from the app, decrypted; refused if missing, undecryptable or empty. */
    private static String requirePassword(String encrypted) {
        if (encrypted == null) {
            throw new BackendServer.Failure(BAD_INPUT, "The password is missing");
        }
        String password = decryptPassword(encrypted);
        if (password.isEmpty()) {
            throw new BackendServer.Failure(BAD_INPUT, "The password is empty");
        }
        return password;
    }

    private static String decryptPassword(String encrypted) {
        try {
            return decrypt(encrypted);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new BackendServer.Failure(BAD_INPUT, "The password could not be read");
        }
    }

    /** Reverses AesCipher.encryptAes: Base64 (Android's DEFAULT, with line breaks) of AES/CBC. */
    static String decrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
