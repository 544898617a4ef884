// Stand-in for the Facebook SDK's CallbackManager, which can't be had here. The login and share
// stand-ins deliver their results at once, without an activity result, so no activity result is
// ever Facebook's: onActivityResult reports each one as not handled.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
