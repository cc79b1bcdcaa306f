/*
 * Declares a memberless class that SharedDataProvider keeps in a lateinit field.
 */
package jp.co.zalrorex.lysharedstorage.provider

class DataEncryptor
