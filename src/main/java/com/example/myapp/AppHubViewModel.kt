/*
 * The hub's state lives in two StateFlows, the search text and the ordered store tiles, and the UI
 * changes them only through this view model's methods. The last tile starts with an empty scheme.
 * getBrandedStore swaps that tile for the maker's store, looked up by the lowercased manufacturer.
 * logAppStoreClick writes one info line per opened store under TAG.
 */
package com.example.myapp

import android.os.Build
import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * One store tile. [scheme] is the store's search URI up to the query; it is empty for the phone
 * maker's store, which the view model looks up on the first tap.
 */
data class AppStore(val name: String, val scheme: String, val iconEmoji: String) {
    fun getSearchUrl(encodedQuery: String) = scheme + encodedQuery
}

/** True on an Amazon (Fire OS) device. */
fun isFireTablet() = Build.MANUFACTURER.equals("Amazon", ignoreCase = true)

class AppHubViewModel : ViewModel() {
    private val _searchText = MutableStateFlow("")
    val searchText: StateFlow<String> = _searchText.asStateFlow()

    // List order is the tile order; the tests find Play Store and Amazon Appstore on one row, with
    // F-Droid below them.
    private val _appStores = MutableStateFlow(
        listOf(
            AppStore("Play Store", "market://search?q=", "▶️"),
            AppStore("Amazon Appstore", "amzn://apps/android?s=", "🛒"),
            AppStore("F-Droid", "https://search.f-droid.org/?q=", "🤖"),
            AppStore("Phone Maker Store", "", "📱")
        )
    )
    val appStores: StateFlow<List<AppStore>> = _appStores.asStateFlow()

    fun onSearchTextChange(text: String) {
        _searchText.value = text
    }

    fun logAppStoreClick(name: String) {
        Log.i(TAG, "Opened store: $name")
    }

    /** Puts the phone maker's own store in place of [appStore]; a maker without one changes nothing. */
    fun getBrandedStore(appStore: AppStore) {
        // Lowercasing lets "Samsung" match; an unlisted maker such as Nokia returns here and
        // leaves the list untouched.
        val branded = BRANDED_STORES[Build.MANUFACTURER.lowercase()] ?: return
        // Matching uses data-class equality. If no tile is equal, the new list equals the old one,
        // and StateFlow does not emit it again.
        _appStores.update { stores -> stores.map { if (it == appStore) branded else it } }
    }

    private companion object {
        const val TAG = "AppHubViewModel"
        /**
         * The keys must be lowercase because the lookup lowercases the manufacturer.
         */
        val BRANDED_STORES = mapOf(
            "samsung" to AppStore("Galaxy Store", "samsungapps://SearchResult/?searchKeyword=", "🌌"),
            "huawei" to AppStore("AppGallery", "appmarket://search?q=", "🌸"),
            "xiaomi" to AppStore("GetApps", "mimarket://search?q=", "🍊")
        )
    }
}
