/*
 * Plain data object for content to share. It has public mutable fields for a title, a description,
 * image and content URLs, a Uri, a free tag and a size.
 */
package com.lanrato.riversdk.share2;

import android.net.Uri;

/*
 * 
 * ShareContent [分享内容实体类]
 */
public class ShareContent
{
    public String title = "";  
    
    public String description = "";
    
    @Deprecated
    public String imageUrl = "";
    
    public String contentUrl = "";
    
    public Uri uri;
    
    public Object tag;
    
    /**
     * Width and height default to -1, and no constructor sets them.
     */
    public int width = -1;
    
    public int height = -1;

    /*
     * Instantiates a new share content.
     */
    public ShareContent(String title, String description, String imageUrl,
        String contentUrl)
    {
        super();
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
    }

    /**
     * Leaves description and imageUrl at their "" defaults; passing null replaces a default with
     * null.
     */
    public ShareContent(String title, String contentUrl)
    {
        super();
        this.title = title;
        this.contentUrl = contentUrl;
    }

    public ShareContent()
    {
        super();
    }

    /**
     * Leaves out uri, tag, width and height.
     */
    @Override
    public String toString()
    {
        return "ShareContent{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                '}';
    }
}
