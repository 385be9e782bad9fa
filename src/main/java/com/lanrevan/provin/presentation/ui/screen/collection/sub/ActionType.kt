/*
 * Lists the action kinds, each built with a key string; TAG and SEARCH share one key.
 */
package com.lanrevan.provin.presentation.ui.screen.collection.sub

enum class ActionType(key: String) {
    BRAND("brand_id"),
    COLLECTION("collection_id"),
    NUTRITIONIST("nutritionist_id"),
    CUSTOM("custom"),
    TAG("tag_name"),
    SEARCH("tag_name"),
    ON_BOARDING("onboarding")
}
