/*
 * Static helpers for copying and inspecting objects. deepCopy clones a list by serializing it into
 * an in-memory byte array and reading it back, so the copy shares no element objects with the
 * source. isAllFieldNull uses reflection to test an object's own fields.
 */
package com.sydera.livewallpaper.model_comment.utils_deep_copy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.List;

public class DeepCopyList {

    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        ObjectOutputStream output = new ObjectOutputStream(byteOutput);
        // Writing the list also writes every element, so each element must be Serializable or a
        // NotSerializableException is thrown.
        output.writeObject(src);

        ByteArrayInputStream byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
        ObjectInputStream input = new ObjectInputStream(byteInput);
        return (List<T>) input.readObject();
    }

    /**
     * 判断一个对象的所有属性是否为null
     *
     * @param obj
     * @return
     * @throws Exception
     */
    public static boolean isAllFieldNull(Object obj) throws Exception {
        Class stuCla = obj.getClass();// 得到类对象
        // getDeclaredFields returns only fields declared in this class, including static ones but
        // not inherited ones; a class with no fields yields true.
        Field[] fs = stuCla.getDeclaredFields();//得到属性集合
        boolean flag = true;
        for (Field f : fs) {//遍历属性
            f.setAccessible(true); // 设置属性是可以访问的(私有的也可以)
            Object val = f.get(obj);// 得到此属性的值
            if (val != null) {//只要有1个属性不为空,那么就不是所有的属性值都为空
                flag = false;
                break;
            }
        }
        return flag;
    }
}
