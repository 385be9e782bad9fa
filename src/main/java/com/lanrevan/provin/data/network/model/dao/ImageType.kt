/*
 * Media kinds for ImageDAO; unrecognized type strings become IMAGE.
 */
package com.lanrevan.provin.data.network.model.dao

enum class ImageType {
    IMAGE,
    VIDEO,
    YOUTUBE,
    ;
}
