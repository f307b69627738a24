package com.beldarex.listener;

/** An item of an indexed (A-Z) list: the text it is indexed by and its pinyin form. */
public interface EntityIndexable {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexByString);

    void setFieldPinyinIndexBy(String pinyin);
}
