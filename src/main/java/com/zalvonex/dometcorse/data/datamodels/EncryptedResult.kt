/*
 * Pairs an IV byte array with a cipher byte array, usable with Java serialization and with Jackson
 * under the JSON names mIVReference and mCipherReference.
 */
package com.zalvonex.dometcorse.data.datamodels

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonProperty

class EncryptedResult(@JsonProperty("mIVReference") var mIVReference: ByteArray,
                      @JsonProperty("mCipherReference") var mCipherReference: ByteArray) : Serializable {

    /**
     * The getters and setters carry the same JSON names as the constructor parameters, so reads
     * and writes use the same keys; the setters keep the passed array itself rather than a copy.
     */
    @JsonProperty("mCipherReference")
    fun getmCipherReference(): ByteArray {
        return mCipherReference
    }

    @JsonProperty("mIVReference")
    fun getmIVReference(): ByteArray {
        return mIVReference
    }

    @JsonProperty("mCipherReference")
    fun setmCipherReference(mCipherReference: ByteArray) {
        this.mCipherReference = mCipherReference
    }

    @JsonProperty("mIVReference")
    fun setmIVReference(mIVReference: ByteArray) {
        this.mIVReference = mIVReference
    }
}
