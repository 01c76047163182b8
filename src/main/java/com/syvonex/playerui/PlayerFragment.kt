/*
 * Abstract fragment base joining Fragment with PlayerHolder<Destroyable> and PlayerContract. Its
 * onDestroyView adds nothing beyond the superclass call.
 */
package com.syvonex.playerui

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.syvonex.core.player.Destroyable
import com.syvonex.core.player.PlayerHolder

abstract class PlayerFragment : Fragment(), PlayerHolder<Destroyable>,
        PlayerContract {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Keep
    companion object
}
