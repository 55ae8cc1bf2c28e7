/*
 * Wraps a single ChatContact in a mutable public field for passing around.
 */
package unnamed;

import com.bribenix.bribenix_sdk_android.chat.ChatContact;

public class ContactHolder {
    public ChatContact contact;

    public ContactHolder(ChatContact contact) {
        this.contact = contact;
    }
}
