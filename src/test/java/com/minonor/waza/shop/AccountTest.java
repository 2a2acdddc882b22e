/*
 * Drives the account screens as a person would: registration, login, profile and the two change
 * forms. The requests go to the shop server that ShopTestBase starts once per JVM. Each test
 * checks what the app cached through CacheManager and what it showed. Server refusals and
 * successes arrive as PopupActivity screens, read with nextPopup as "TITLE: detail". Accounts stay
 * on the server for the JVM's lifetime, so every test makes its own user ID.
 */
package com.minonor.waza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.minonor.waza.shop.manager.CacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends ShopTestBase {

    /**
     * Fills every field of a fresh registration form. The two spinners are set by position, so the
     * birth date sent depends on the order of their entries.
     */
    private RegisterActivity fillRegisterForm(String userId) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.editLoginID, userId);
        type(register, R.id.editLoginPw, PASSWORD);
        type(register, R.id.editUserNm, "Dewi Lestari");
        type(register, R.id.editEmail, "dewi@waza.example");
        type(register, R.id.editMobileNo, "81234567890");
        ((RadioButton) register.findViewById(R.id.radioUserSexFemale)).setChecked(true);
        register.birthDaySpinner.setSelection(24);
        register.birthMonthSpinner.setSelection(12);
        return register;
    }

    @Test
    public void registerCreatesSessionAndOpensMain() throws Exception {
        // The server keeps accounts across tests in the same JVM, so the ID gets a time-based
        // suffix of up to 8 digits; this test registers the same ID twice on purpose.
        String userId = "dewi" + System.nanoTime() % 100000000L;
        RegisterActivity register = fillRegisterForm(userId);
        tap(register, "Register");
        // next waits for MainActivity to be started, which only happens after the server accepted
        // the registration.
        next(MainActivity.class);
        assertFalse("".equals(CacheManager.getString(app, "device_no", "")));
        assertEquals("Dewi Lestari", CacheManager.getString(app, "user_nm", ""));
        // The number was typed without its leading 0 but is cached with one.
        assertEquals("081234567890", CacheManager.getString(app, "mobile_no", ""));
        // A new account has spent nothing, so its cached balance is the full opening balance.
        assertEquals("5000000", CacheManager.getString(app, "balance", ""));

        // The same login ID again is the server's refusal.
        CacheManager.remove(app, "device_no");
        tap(fillRegisterForm(userId), "Register");
        // The title ERROR comes from the app and the detail is the server's result_msg for a taken
        // ID.
        assertEquals("ERROR: The login ID is already taken.", nextPopup());
    }

    @Test
    public void registerFormErrorSendsNothing() throws Exception {
        // "short" has 5 characters, one below the minimum of 6, so the form check refuses it on
        // the device. The message text below is matched character for character.
        RegisterActivity register = fillRegisterForm("short");
        tap(register, "Register");
        assertEquals("ERROR: Lenght of Login ID, Minium 6 dight", nextPopup());
        // Nothing started and no user_id cached shows that no request reached the server.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", CacheManager.getString(app, "user_id", ""));
    }

    @Test
    public void loginOpensMainWithUserInfo() throws Exception {
        // newAccount leaves the device logged out, so login has to go through LoginActivity.
        String userId = newAccount();
        login(userId, PASSWORD);
        assertFalse("".equals(CacheManager.getString(app, "device_no", "")));
        // The email is the one newAccount registered, cached from the login answer.
        assertEquals("tester@waza.example", CacheManager.getString(app, "email", ""));
    }

    @Test
    public void loginWithWrongPasswordShowsServerMessage() throws Exception {
        String userId = newAccount();
        // With no session MainActivity hands over at once; next brings up the LoginActivity it
        // started.
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.editLoginID, userId);
        type(login, R.id.editLoginPw, "wrong-password");
        tap(login, "Login");
        assertEquals("ERROR: The login ID or the password is wrong.", nextPopup());
        // A refused login leaves the session empty.
        assertEquals("", CacheManager.getString(app, "device_no", ""));
    }

    @Test
    public void profileShowsCachedUserAndOpensChanges() throws Exception {
        String userId = newAccount();
        login(userId, PASSWORD);
        // Every field is read from the cache that login filled. newAccount sent sex_cd SEX002 and
        // birth_day "24121995", which show as "Female" and "24 Dec 1995".
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Tester", text(profile, R.id.profileUserName));
        assertEquals(userId, text(profile, R.id.profileUserID));
        assertEquals("tester@waza.example", text(profile, R.id.profileUserEmail));
        assertEquals("081234567890", text(profile, R.id.profileUserMobileNo));
        assertEquals("Female", text(profile, R.id.profileUserSex));
        assertEquals("24 Dec 1995", text(profile, R.id.profileUserBirthDay));
        // Both buttons are on the profile screen; next checks the class of each activity they
        // start, in order.
        tap(profile, "Change Info");
        next(ChangeInfoActivity.class);
        tap(profile, "Change Password");
        next(ChangePasswordActivity.class);
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() throws Exception {
        String userId = newAccount();
        login(userId, PASSWORD);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The new password goes with a wrong current one, so the server refuses it. After that
        // only the current field is retyped; the new one is still filled.
        type(change, R.id.editChangePwCurrUserPw, "not-the-password");
        type(change, R.id.editChangePwNewUserPw, "brandnew99");
        tap(change, "Change Password");
        assertEquals("ERROR: The password is wrong.", nextPopup());

        type(change, R.id.editChangePwCurrUserPw, PASSWORD);
        tap(change, "Change Password");
        assertEquals("SUCCESS: Changing the password is successful.", nextPopup());

        // Clearing device_no makes the launcher lead to the login screen again. The login succeeds
        // only if the server stored the new password; otherwise next(MainActivity) times out.
        CacheManager.remove(app, "device_no");
        login(userId, "brandnew99");
    }

    @Test
    public void changeInfoUpdatesTheProfile() throws Exception {
        login(newAccount(), PASSWORD);
        ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        // The form starts filled from the cached profile: newAccount's name "Tester".
        assertEquals("Tester", text(change, R.id.editChangeInfoUserNm));
        type(change, R.id.editChangeInfoUserNm, "Budi Santoso");
        type(change, R.id.editChangeInfoEmail, "budi@waza.example");
        type(change, R.id.editChangeInfoMobileNo, "089876543210");
        type(change, R.id.editChangeInfoCurrUserPw, PASSWORD);
        tap(change, "Change Info");
        assertEquals("SUCCESS: Changing the User Infomation is successful.", nextPopup());

        // A fresh ProfileActivity reads the cache, so these values show that the change was cached
        // as well as sent.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Budi Santoso", text(profile, R.id.profileUserName));
        assertEquals("budi@waza.example", text(profile, R.id.profileUserEmail));
        assertEquals("089876543210", text(profile, R.id.profileUserMobileNo));
    }
}
