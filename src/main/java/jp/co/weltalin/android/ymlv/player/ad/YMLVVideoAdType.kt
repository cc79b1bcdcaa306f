/*
 * Names the two video ad types, NORMAL and COMPACT, as plain enum constants.
 */
package jp.co.weltalin.android.ymlv.player.ad

enum class YMLVVideoAdType {
    NORMAL,
    COMPACT;
}
