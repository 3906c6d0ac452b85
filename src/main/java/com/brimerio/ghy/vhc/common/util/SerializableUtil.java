/*
 * Saves one Serializable object to a file with Java serialization and reads it back. write creates
 * any missing parent folders, and both methods close their stream in finally and pass any failure
 * on to the caller.
 */
package com.brimerio.ghy.vhc.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 类功能描述：对象序列化工具类
 */
public class SerializableUtil {

    //将序列化对象保存为文件
    public static <T extends Serializable> void write(T serializableobject, String filename) throws Exception {
        ObjectOutputStream objectout = null;
        try {
            File file = new File(filename);

            // getParentFile() is used directly, so filename must include a directory part.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            objectout = new ObjectOutputStream(new FileOutputStream(file));
            objectout.writeObject(serializableobject);
        } finally {
            if (objectout != null) {
                objectout.close();
            }
        }
    }

    //读取序列化文件转换为对象
    public static Serializable read(String filename) throws Exception {
        ObjectInputStream objectin = null;
        try {

            objectin = new ObjectInputStream(new FileInputStream(filename));
            Object object = objectin.readObject();
            // If a null was written, null comes back; any other object comes back cast to
            // Serializable, and the caller casts it further.
            if (object == null)
                return null;
            else
                return (Serializable) object;
        } finally {
            if (objectin != null) {
                objectin.close();
            }
        }
    }
}
