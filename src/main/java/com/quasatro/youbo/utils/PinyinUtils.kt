package com.quasatro.youbo.utils

import com.github.promeg.pinyinhelper.Pinyin

object PinyinUtils {
    
    /**
     * 获取字符的首字母（大写字母）
     * 支持中文、英文和数字
     * @param char 要获取首字母的字符
     * @return 首字母（大写字母或'#'，其中'#'表示无法识别）
     */
    fun getFirstLetter(char: Char): Char {
        return when {
            // 如果是英文字母，直接返回大写
            char in 'a'..'z' -> char.uppercaseChar()
            char in 'A'..'Z' -> char
            // 数字统一归入'#'
            char in '0'..'9' -> '#'
            // 如果是中文，使用拼音库获取拼音首字母
            Pinyin.isChinese(char) -> {
                val pinyin = Pinyin.toPinyin(char)
                // The first character of the library's pinyin is returned as is, without
                // uppercasing here.
                if (pinyin.isNotEmpty()) pinyin[0] else '#'
            }
            // 其他无法识别的字符归入'#'
            else -> '#'
        }
    }
    
    /**
     * 获取字符串的第一个字符的首字母
     * @param str 要获取首字母的文本
     * @return 首字母（大写字母或'#'，其中'#'表示无法识别）
     */
    fun getFirstLetter(str: String): Char {
        if (str.isEmpty()) return '#'
        // Only the first character counts: "张三" gives 'Z', "3D" gives '#', "" gives '#'.
        return getFirstLetter(str[0])
    }
    
    /**
     * 将文本转换为拼音
     * @param str 要转换的文本
     * @param separator 拼音之间的分隔符（默认为空）
     * @return 拼音字符串
     */
    fun toPinyin(str: String, separator: String = ""): String {
        return Pinyin.toPinyin(str, separator)
    }
    
    /**
     * 判断字符是否是中文
     * @param char 要判断的字符
     * @return 如果是中文返回true，否则返回false
     */
    fun isChinese(char: Char): Boolean {
        return Pinyin.isChinese(char)
    }
    
    /**
     * 将列表按照首字母分组
     * @param items 要分组的列表
     * @param nameSelector 获取名称的函数
     * @param remarkNameSelector 获取备注名称的函数（可选，如果提供且非空，优先使用备注名称）
     * @param filterEmpty 是否过滤空分组（默认false，设置为true可以移除空分组）
     * @return 按首字母分组后的Map，key为首字母，value为该组的列表
     */
    fun <T> groupByFirstLetter(
        items: List<T>,
        nameSelector: (T) -> String,
        remarkNameSelector: ((T) -> String)? = null,
        filterEmpty: Boolean = false
    ): Map<Char, List<T>> {
        val groups = mutableMapOf<Char, MutableList<T>>()
        
        items.forEach { item ->
            // 优先使用备注名称，如果没有备注或备注为空，使用普通名称
            val nameToUse = remarkNameSelector?.invoke(item)?.takeIf { it.isNotEmpty() }
                ?: nameSelector(item)
            val firstLetter = getFirstLetter(nameToUse)
            // mutableMapOf keeps keys in first-seen order, not alphabetical, and items keep their
            // input order within each group.
            groups.getOrPut(firstLetter) { mutableListOf() }.add(item)
        }
        
        return if (filterEmpty) {
            groups.filter { it.value.isNotEmpty() }
        } else {
            groups
        }
    }
    
    /**
     * 获取显示名称（用于显示和分组）
     * @param name 原始名称
     * @param remarkName 备注名称（可选，如果非空则优先使用）
     * @return 用于显示的名称
     */
    fun getDisplayName(name: String, remarkName: String?): String {
        // This is the same remark-over-name rule as groupByFirstLetter, so display and grouping
        // agree.
        return remarkName?.takeIf { it.isNotEmpty() } ?: name
    }
}
