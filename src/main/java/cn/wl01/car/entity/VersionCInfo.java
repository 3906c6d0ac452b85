/*
 * Holds one app version record (version number, download URL, description, content and size) and
 * turns it into display text. The version and URL are read through getVersion and getDownLoadUrl,
 * which wrap the ver and url fields. getDescriptions joins content, version, size and description
 * into one CRLF-separated string.
 */
package cn.wl01.car.entity;

import android.text.TextUtils;

public class VersionCInfo
{
    private String ver;//版本号
    private String url;
    private String description = "";
    private String content;
    private String size;
    public String getVersion()
    {
        return ver;
    }

    public void setVersion(String version)
    {
        this.ver = version;
    }

    public String getDownLoadUrl()
    {
        return url;
    }

    public void setDownLoadUrl(String downLoadUrl)
    {
        this.url = downLoadUrl;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
    

    
    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * Starts with content and a blank line if content is not empty, then adds the version and size
     * lines and appends description with no separator. For example, content "Fixes", ver "2.1",
     * size "5" and the default empty description give "Fixes", a blank line, the version line with
     * 2.1, then the size line ending in 5M. A null size is joined as the text "null".
     */
    public String getDescriptions()
    {
        String c ="";
        if(!TextUtils.isEmpty(content)){
            c = c+content+"\r\n\r\n";
        }
        String cc="";
        if("正式版".contains("测试")){
            cc = "版本：正式版"+ver+"\r\n大小："+size+"M";
        }else{
            cc = "版本："+ver+"\r\n大小："+size+"M";
        }
        cc +=description;
        c +=cc;
        return c;
    }
    
    public String getSize()
    {
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

}
