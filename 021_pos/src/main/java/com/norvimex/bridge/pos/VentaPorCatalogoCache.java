/*
 * Caches the quick-sale template that the core's QuickSaleService returns for the store and
 * terminal named in the system properties, and mirrors every image its tag tree refers to into a
 * local images directory. init must run first to store the core; getTemplate throws until then.
 * Each getTemplate call walks the tags recursively and hands each image name to downloadImage,
 * which joins it to the template's common URL, refuses names that resolve outside the images
 * directory, and skips files already on disk. The core and the template are static and shared by
 * all callers.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.bcore.business.representations.ItemTagData;
import com.norvimex.bridge.bcore.business.representations.TagData;
import com.norvimex.bridge.bcore.business.representations.TemplateRepresentation;
import com.norvimex.bridge.bcore.business.services.quicksale.QuickSaleService;
import com.norvimex.bridge.bcore.core.BridgeCore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VentaPorCatalogoCache
{

    static Class ventaPorCatalogoCacheClass;
    protected static final Logger logger = LoggerFactory.getLogger(null == ventaPorCatalogoCacheClass ? (ventaPorCatalogoCacheClass = loadClass("com.norvimex.bridge.pos.VentaPorCatalogoCache")) : ventaPorCatalogoCacheClass);
    /**
     * Cached template; stays null until the first fetch and again if the service returns null, in
     * which case the next call fetches again.
     */
    protected static TemplateRepresentation template = null;
    protected static BridgeCore bc;
    static Class quickSaleServiceClass;

    public VentaPorCatalogoCache()
    {
    }

    public static TemplateRepresentation getTemplate()
    {
        return getTemplate(false);
    }

    /**
     * Passing true re-fetches even when a template is cached; otherwise the service is called only
     * while the cache is empty.
     */
    public static TemplateRepresentation getTemplate(boolean forzarNuevo)
    {
        if(bc == null)
            throw new RuntimeException("VentaPorCatalogoCache Requiere init");
        if(forzarNuevo || template == null)
        {
            QuickSaleService qss = (QuickSaleService)bc.getService(null == quickSaleServiceClass ? (quickSaleServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.quicksale.QuickSaleService")) : quickSaleServiceClass);
            // If either property is unset, null is passed for it.
            template = qss.getTemplate(System.getProperty("storeCode"), System.getProperty("terminalCode"));
        }
        // This runs on every call, even when the cached template is returned; images already on
        // disk are skipped inside downloadImage.
        if(template != null)
            downloadTagImages(template.getCommonUrl(), template.getTags());
        return template;
    }

    protected static void downloadTagImages(String commonUrl, List tags)
    {
        if(tags == null)
            return;
        TagData tag;
        // The for update clause runs after the body, so for each tag its nested tags and item tags
        // are downloaded before the tag's own image.
        for(Iterator iterator = tags.iterator(); iterator.hasNext(); downloadImage(commonUrl, tag.getImage()))
        {
            tag = (TagData)iterator.next();
            downloadTagImages(commonUrl, tag.getTags());
            downloadItemTagImages(commonUrl, tag.getItemsTags());
        }

    }

    protected static void downloadItemTagImages(String commonUrl, List itemstags)
    {
        if(itemstags == null)
            return;
        ItemTagData itemTag;
        for(Iterator iterator = itemstags.iterator(); iterator.hasNext(); downloadImage(commonUrl, itemTag.getImage()))
            itemTag = (ItemTagData)iterator.next();

    }

    /**
     * The URL is commonUrl and url concatenated with no separator added, so commonUrl "base/" and
     * url "a.png" fetch "base/a.png". Failures are logged and never thrown.
     */
    protected static void downloadImage(String commonUrl, String url)
    {
        if(url == null)
            return;
        FileOutputStream fos = null;
        try
        {
            (new File("images/")).mkdirs();
            File target = resolveImageFile(url);
            if(target == null)
            {
                logger.error((new StringBuffer()).append("No se pudo descargar la imagen - nombre invalido ").append(url).toString());
                return;
            }
            // Images already present on disk are not downloaded again
            if(target.exists())
                return;
            logger.info((new StringBuffer()).append("Descargando Imagen ").append(commonUrl).append(url).toString());
            URL server = new URL((new StringBuffer()).append(commonUrl).append(url).toString());
            InputStream in = new BufferedInputStream(server.openStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int n;
            // The whole body is read into memory before the file is opened, so a failed download
            // creates no file and the existence check will not skip it next time.
            while(-1 != (n = in.read(buf))) 
                out.write(buf, 0, n);
            out.close();
            in.close();
            byte response[] = out.toByteArray();
            fos = new FileOutputStream(target);
            fos.write(response);
            fos.close();
        }
        catch(MalformedURLException mal)
        {
            logger.error((new StringBuffer()).append("No se pudo descargar la imagen - ").append(mal.getMessage()).toString());
        }
        catch(IOException e)
        {
            logger.error((new StringBuffer()).append("No se pudo descargar la imagen - ").append(e.getMessage()).toString());
        }
        finally
        {
            // Closes the file again when the write threw before the close above.
            if(fos != null)
                try
                {
                    fos.close();
                }
                catch(IOException e1)
                {
                    logger.error((new StringBuffer()).append("No se pudo descargar la imagen - ").append(e1.getMessage()).toString());
                }
        }
    }

    /**
     * Returns null for names that resolve outside images/. Canonical paths resolve ".." and links,
     * so "../x.png" lands beside images/ and fails the prefix test. The appended separator keeps a
     * sibling such as "images2" from matching the "images" prefix.
     */
    private static File resolveImageFile(String name)
        throws IOException
    {
        File base = (new File("images/")).getCanonicalFile();
        File target = (new File(base, name)).getCanonicalFile();
        if(!target.getPath().startsWith((new StringBuffer()).append(base.getPath()).append(File.separator).toString()))
            return null;
        return target;
    }

    public static void init(BridgeCore abc)
    {
        bc = abc;
        // Fetches the template and downloads its images at once, so service errors surface during
        // init.
        getTemplate();
    }

    public static void loadImages(String commonUrl, List images)
    {
        if(images == null)
            return;
        for(Iterator iterator = images.iterator(); iterator.hasNext(); downloadImage(commonUrl, (String)iterator.next()));
    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, which lets
     * the static class fields be filled in expressions.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
