/*
 * Turns a byte count into a short label in 1024-based steps, truncating by integer division, so
 * 1536 becomes "1 KB".
 */
package im.yzer.chat.util;

public class CommonFormatUtil {
    public static String formatFileSize(long size)
    {
        if(size < 1024)
        {
            return size+" B";
        }
        else if(size <1048576)
        {
            return size/1024+" KB";
        }
        else if(size <1024*1024*1024)
        {
            return size/1024/1024+" MB";
        }
        // The long literal is needed because 1024 to the fourth power overflows int.
        if(size <1024L*1024*1024*1024)
        {
            return size/1024/1024/1024+" G";
        }
        else
        {
            return ">1T";
        }
    }
}
