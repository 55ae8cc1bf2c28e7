/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.bribenix.avatar;

import androidx.core.content.FileProvider;

public class AvatarProvider extends FileProvider {

    public AvatarProvider() {
    }
}
