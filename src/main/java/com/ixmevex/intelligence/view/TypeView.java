/*
 * Extends BaseView with callbacks for type items, new types under a key, a type name and errors.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.NewType;
import com.ixmevex.intelligence.entity.TypesBean;

import java.util.List;

public interface TypeView extends BaseView {
    void showTypeItems(List<TypesBean.InfoBean> items);
    void showNewTypes(List<NewType> types, String key);
    void showTypeName(String name);
    void showTypeError(String message);
}
