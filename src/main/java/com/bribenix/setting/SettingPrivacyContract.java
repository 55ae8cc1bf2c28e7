/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.bribenix.setting;

public class SettingPrivacyContract {
}
