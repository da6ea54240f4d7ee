/*
 * Exposes the signed-in user's public profile, login info and internal storage usage as state
 * flows that start as null and stop their upstream work five seconds after the last collector
 * leaves.
 */
package com.norrorio.android.ui.profile

import android.os.Environment
import android.os.StatFs
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.publicprofile.PublicProfileRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class ProfileViewModel(
    internal val publicProfileRepository: PublicProfileRepository,
    private val shared: SharedContainer,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Read once at construction from saved state, and null when the key is absent.
     */
    var show = savedStateHandle.get<String>("profileShow")
    val publicProfile = flow {
        val loginInfo = shared.loginManager.requireLoginInfo()
        val userId = loginInfo.userId
        // Emitting before the update lets flatMapLatest start observing this user's profile
        // without waiting for the phone number update to finish.
        emit(userId)
        publicProfileRepository.updateProfileNumber(userId, loginInfo.phoneNumber)
    }.flatMapLatest { userId ->
        publicProfileRepository.getPublicProfileFlow(userId)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val loginInfo = flow {
        emit(shared.loginManager.requireLoginInfo())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Samples storage once each time collection starts; for 1000 blocks with 250 available, this
     * gives 75.
     */
    val internalMemoryPercentage = flow {
        val intMem = Environment.getDataDirectory()
        val stat = StatFs(intMem.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Block counts are multiplied by the block size as Long values, so byte totals for large
        // volumes do not overflow Int.
        val totalMemory = stat.blockCountLong * blockSize
        val availableMemory = availableBlocks * blockSize
        val usedMemory = totalMemory - availableMemory

        // Floating-point division so the ratio is not truncated before scaling
        val memoryPercentage = (usedMemory.toDouble() / totalMemory * 100).toInt()

        emit(memoryPercentage)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

}
