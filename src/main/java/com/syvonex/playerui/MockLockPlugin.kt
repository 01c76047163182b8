/*
 * Overlay that holds a lock from a PlayerHolder while it reports itself visible. isVisible opens
 * the holder on the first call and afterwards just returns true. hide closes the holder only if it
 * was opened, and destroy hides and then drops the holder. A MissingAccessException from the
 * holder clears the locked flag and is logged instead of thrown.
 */
package com.syvonex.playerui

import android.util.Log
import com.syvonex.core.player.Destroyable
import com.syvonex.core.player.MissingAccessException
import com.syvonex.core.player.PlayerHolder

class MockLockPlugin(private var lockSource: PlayerHolder<Destroyable>?) : PlayerOverlay {

    private var locked = false

    override fun isVisible(): Boolean
    {
        try {
            // A null holder, as after destroy, makes isVisible throw NullPointerException, since
            // only MissingAccessException is caught.
            lockSource?.apply {
                if (!locked) {
                    open(this@MockLockPlugin)
                }
                locked = true
                return true
            } ?: throw NullPointerException()
        } catch ( e: MissingAccessException) {
            locked = false
            Log.i("MockPlugin", "Lock operation denied" )
        }

        return false;
    }

    override fun hide() {
        if (locked) {
            try {
                lockSource?.apply {
                    if (!locked) {
                        open(this@MockLockPlugin)
                    }
                    locked = true
                    // The flag is cleared before close, so it stays false even if close throws.
                    locked = false
                    close(this@MockLockPlugin)
                }
            } catch ( e: MissingAccessException) {
                locked = false
                Log.i("MockPlugin", "Lock operation denied" )
                locked = false
            }
        }
    }

    override fun destroy() {
        // Closes a held lock, then drops the reference.
        hide()
        lockSource = null
    }
}
