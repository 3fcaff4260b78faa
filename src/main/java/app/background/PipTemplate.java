/*
 * Reads a picture template, an XML file named PinPTemplate.cpt in a template folder, into public
 * fields. The fields describe one picture's placement, keyframed motion with easing, border,
 * shadow, mask, animation frames and blend mode. unzip can first extract a template archive into a
 * folder. A PipTemplate is then built from a folder and name, or from a File, and parseTemplate or
 * parseTemplateWithDsp fills the fields; the second also reads the dsp in/out entries and looks up
 * positions in the reverse order. Both parsers use parseEasing, lastSeparatorIndex, isWithinDir
 * and argbWithAlpha, read the SKU from a TitleTemplate.xml beside the template, and append to the
 * two lists rather than replacing them.
 */
package app.background;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import app.files.FileLogger;
import app.background.FileUtils;
import app.files.StreamUtils;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cheetah.movie.KenBurnsParams;

import dalvik.system.ZipPathValidator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PipTemplate {
    /**
     * Name of the template XML that both parsers look for first inside baseDir/templateName.
     */
    private static final String baseFileName = "PinPTemplate.cpt";
    /**
     * Taken from the SKU attribute of the first TEMPLATE in TitleTemplate.xml; it stays null when
     * that file does not exist.
     */
    public String sku;
    public String templateName = null;
    /**
     * Fallback template, used by the parsers only when baseDir/templateName/PinPTemplate.cpt does
     * not exist.
     */
    public File templateFile = null;
    public String baseDir = null;
    /**
     * Placement read from the chosen position element; each PictureList overwrites these, so with
     * several lists the last one wins.
     */
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    public float degree;
    /**
     * Alpha attribute of the MetaFace element, kept separate from opacity, which comes from the
     * position element's Alpha.
     */
    public int alpha = 255;
    /**
     * Ease-in/out settings for one keyframe, merged by parseEasing from the position, size and
     * degree motion lists; as an inner class it is created through a PipTemplate instance.
     */
    public class EaseInfo {
        public boolean easeInEnabled;
        public float easeInValue;
        public boolean easeOutEnabled;
        public float easeOutValue;
        public EaseInfo(boolean easeInEnabled, float easeInValue, boolean easeOutEnabled, float easeOutValue) {
            this.easeInEnabled = easeInEnabled;
            this.easeInValue = easeInValue;
            this.easeOutEnabled = easeOutEnabled;
            this.easeOutValue = easeOutValue;
        }
    }

    /**
     * Reorders the color's byte channels and applies the given alpha: the low byte becomes red,
     * the middle byte green and bits 16-23 blue, and the input's top byte is dropped. Example:
     * color 255 (0x000000FF) with alpha 128 gives Color.argb(128, 255, 0, 0), a half-transparent
     * red.
     */
    public static int argbWithAlpha(int alpha, int color) {
        // 0xAABBGGRR -> 0xAARRGGBB
        int opacity = Color.blue(color);
        int red = Color.green(color);
        int green = Color.red(color);
        return Color.argb(alpha, opacity, red, green);
    }

    // border
    public boolean borderEnabled = false;
    public float borderSize = 3.0f;
    /**
     * Defaults stay when the template has no Color1; borderColor2 is set equal to borderColor1
     * unless GradColorNum is positive and Color2 is present.
     */
    public int borderColor1 = 0xffff00ff;
    public int borderColor2 = 0xff00ffff;
    /**
     * Gradient direction in degrees, picked from GradType by the switch in the parsers; 45 is also
     * what any unlisted GradType yields.
     */
    public float gradientAngle = 45.0f;

    // shadow
    public boolean shadowEnabled = false;
    public int shadowColor = 0xff000000;
    public float shadowAngle = 45.0f;
    /**
     * parseTemplate derives these two from the offsets below; parseTemplateWithDsp leaves them as
     * they were.
     */
    public float shadowDistance = 20.0f;
    public int shadowBlurRadius = 3;
    /**
     * Offsets as read from OffsetX/OffsetY, with the Y offset already multiplied by 1.3333334.
     */
    public float shadowOffsetX = 0f;
    public float shadowOffsetY = 0f;

    /**
     * Tells whether name, resolved against dir, lands strictly inside dir after both are made
     * canonical. Example: dir "/t/x/" with name "../y.png" resolves to "/t/y.png", which does not
     * start with "/t/x/", so the result is false.
     */
    private static boolean isWithinDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // Adding the separator keeps a sibling such as /t/ab2 from passing as inside the base
            // /t/ab.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the caller drops that image.
            return false;
        }
    }

    /**
     * Returns the index of the last '/' or '\' in path, or -1 when there is none or the path is
     * null, empty or only whitespace.
     */
    public static int lastSeparatorIndex(final String path) {
        if (path != null) {
            int len = path.length();
            for (int i = 0; i < len;) {
                int c = Character.codePointAt(path, i);
                // Finding any non-whitespace code point is enough: the whole path is then searched
                // for its last separator, and the outer loop ends.
                if (! Character.isWhitespace(c)) {
                    int index = -1;
                    // separator
                    Pattern pattern = Pattern.compile("[/\\\\]");
                    Matcher matcher = pattern.matcher(path);
                    // search
                    while (matcher.find()) {
                        index = matcher.start();
                    }
                    return index;
                }
                // Steps by whole code points so that a surrogate pair is tested as one character.
                i += Character.charCount(c);
            }
        }
        // Reached for null, empty or all-whitespace input.
        return -1;
    }

    // mask
    public String maskFile = null;
    /**
     * Mask placement defaults, replaced only when MetaMask names a non-empty MaskFile.
     */
    public float maskCenterX = 0.5f;
    public float maskCenterY = 0.5f;
    public float maskWidth = 1.0f;
    public float maskHeight = 1.0f;
    public boolean maskInvert = false;
    /**
     * Stored as the template's BlurRadius divided by 100, so 25 becomes 0.25.
     */
    public float maskBlurRadius = 0f;
    public float maskDegree = 0f;
    public int maskMode = 1;

    // dsp
    public String dspInId = null;
    /**
     * Filled only by parseTemplateWithDsp, and only when the matching MetaDspMaskIn/MetaDspMaskOut
     * element exists.
     */
    public float dspInStart = 0f;
    public float dspInEnd = 0f;
    public String dspOutId = null;
    public float dspOutStart = 0f;
    public float dspOutEnd = 0f;

    // animation
    public final ArrayList<String> animationImages = new ArrayList<>();
    /**
     * Set only when AnimationImgCount is positive and AnimationImgList is non-empty, and then only
     * if the attribute itself is present.
     */
    public long animationDuration = 0;
    public int animationPlayType = 0;

    // ken burns effect
    public final ArrayList<KenBurnsParams> motionKeyframes = new ArrayList<>();

    /**
     * Extracts every entry of zipFile under outputDir and returns outputDir, or null when the
     * archive cannot be opened, an entry resolves outside outputDir, or any read or write fails.
     */
    static public File unzip(File outputDir, File zipFile) {
        FileUtils.clearDirectory(outputDir);
        FileUtils.ensureDirectory(outputDir);

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(zipFile);
        } catch (FileNotFoundException e) {
            FileLogger.errorWithThrowable("CptParser", "Exception: ", e);
            // A missing archive returns null here; the two directory calls above have already run.
            return null;
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
        // reset the zip path validation to the platform default
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ZipPathValidator.clearCallback();
        }
        ZipInputStream zis = new ZipInputStream(bufferedInputStream);
        ZipEntry ze = null;
        // One 1 MiB buffer is reused for all entries.
        byte[] buffer = new byte[1024 * 1024];
        try {
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                File file = new File(outputDir, fileName); // an entry such as "../evil.sh" resolves outside outputDir and throws the SecurityException below
                FileLogger.info("Extracting file: " + file.getAbsolutePath());
                // The code detects path traversal issues
                String filePath = file.getCanonicalPath();
                String outputPath = outputDir.getCanonicalPath();
                // An entry naming outputDir itself passes; any other entry must begin with
                // outputDir plus a separator.
                if (!filePath.equals(outputPath)
                        && !filePath.startsWith(outputPath.endsWith(File.separator) ? outputPath : outputPath + File.separator)) {
                    throw new SecurityException("Find a Zip path traversal vulnerability");
                }
                if (ze.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Archives may hold file entries without separate directory entries, so the
                    // parent folders are made here.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    try (final FileOutputStream fileOutputStream = new FileOutputStream(file);
                         BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream)
                    ) {
                        int bytesRead = 0;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one file.
                        while ((bytesRead = zis.read(buffer)) != -1) {
                            bos.write(buffer, 0, bytesRead);
                        }
                        bos.flush();
                    } finally {
                        // The entry is closed even when writing fails, before the outer catch
                        // turns the failure into null.
                        zis.closeEntry();
                    }
                }
            }
        } catch (SecurityException securityException) {
            FileLogger.errorWithThrowable("CptParser", "SecurityException: ", securityException);
            return null;
        } catch (Exception exception) {
            FileLogger.errorWithThrowable("CptParser", "Exception: ", exception);
            return null;
        } finally {
            StreamUtils.closeQuietly(zis);
            StreamUtils.closeQuietly(bufferedInputStream);
            StreamUtils.closeQuietly(fileInputStream);
        }
        // Callers can tell success from failure by testing the result for null.
        return outputDir;
    }

    /**
      *
      * @param dir template dir.
      * @param name template name.
      */
    public PipTemplate(String dir, String name) {
        // The template is then expected at dir/name/PinPTemplate.cpt; templateFile stays null, so
        // the parsers have no fallback file.
        baseDir = dir;
        templateName = name;
    }

    public PipTemplate(File file) {
        // baseDir and templateName stay null, so the parsers build paths starting with the text
        // "null" and use this file when that path does not exist; TitleTemplate.xml is looked up
        // under that same path.
        templateFile = file;
    }

    /**
     * Cleared only after a template XML was found and every PictureList in it was read without an
     * exception.
     */
    public boolean templateMissing = true;

    /**
     * Loads the template XML and copies each PictureList's first picture into the fields, then
     * reads the SKU. Required attributes that are missing or not numeric throw
     * NumberFormatException, and missing required elements throw NullPointerException; either
     * leaves the fields partly updated.
     */
    public final void parseTemplate() throws IOException, ParserConfigurationException, SAXException {
        // Folder holding the template and its frames, used both to locate files and to resolve
        // animation items.
        String primary = baseDir + File.separator + templateName + File.separator;
        File file = new File(primary + baseFileName);
        if (!file.exists()) {
            if (templateFile != null) {
                file = templateFile;
            }
        }
        // When neither file exists no picture fields change and templateMissing stays true, but
        // TitleTemplate.xml is still read below.
        if (file.exists()) {
            Document document;
            try (FileInputStream xmlTemplateInputStream = new FileInputStream(file)) {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlTemplateInputStream);
            }
            Element documentElement = document.getDocumentElement();
            // Scalar fields are overwritten by each PictureList, so the last one wins, while
            // animationImages and motionKeyframes gather entries from all of them.
            NodeList pictureListList = documentElement.getElementsByTagName("PictureList");
            for (int i = 0; i < pictureListList.getLength(); i++) {
                Element pictureList = (Element) pictureListList.item(i);
                // Only the first MetaPicture, SourceList and MetaSource are read; if one is
                // missing item(0) is null and the following call throws NullPointerException.
                Element pictureElement = (Element) pictureList.getElementsByTagName("MetaPicture").item(0);
                Element picture = (Element) pictureElement.getElementsByTagName("SourceList").item(0);
                Element imageElement = (Element) picture.getElementsByTagName("MetaSource").item(0);
                String imageFileName = imageElement.getAttribute("FileName");
                // Only an index above 0 triggers the cut, so a separator at the very start is
                // kept.
                int separatorIndex = lastSeparatorIndex(imageFileName);
                if (separatorIndex > 0) {
                    imageFileName = imageFileName.substring(separatorIndex + 1);
                }
                // An absent or empty AnimationImgCount counts as 0, which skips the whole
                // animation block.
                int imgCount = (imageElement.getAttribute("AnimationImgCount").isEmpty()) ? 0 : Integer.parseInt(imageElement.getAttribute("AnimationImgCount"), 10);
                if(imgCount > 0){
                    String images = imageElement.getAttribute("AnimationImgList");
                    if(!images.isEmpty()) {
                        int imagesLength = images.length();
                        int anchor = 0;
                        // Splits the list on commas after skipping leading spaces. Example:
                        // "a.png, b.png" (length 12) adds primary + "a.png" and sets anchor to 6;
                        // the space is skipped to 7; no further comma ends the loop, and "b.png"
                        // is handled after it.
                        while (anchor < imagesLength) {
                            while (anchor < imagesLength && ' ' == images.charAt(anchor)) {
                                //skip leading spaces of each item
                                ++anchor;
                            }
                            if (anchor >= imagesLength)
                                break;
                            // With no further comma the remaining text is the last item, left for
                            // the code after the loop.
                            int commaPos = images.indexOf(',', anchor);
                            if (-1 == commaPos)
                                break;
                            String img = images.substring(anchor, commaPos);
                            // Items that resolve outside the template folder are dropped without
                            // notice.
                            if (isWithinDir(primary, img)) {
                                animationImages.add(primary + img);
                            }
                            anchor = commaPos + 1;
                        }
                        // The last item, which has no trailing comma, goes to
                        // GlfxUtils.addConcatenated together with the folder and the list.
                        if (anchor < imagesLength) {
                            String img = images.substring(anchor);
                            if (isWithinDir(primary, img)) {
                                GlfxUtils.addConcatenated(primary, img, animationImages);
                            }
                        }
                        String aniDuration = imageElement.getAttribute("AnimationDuration");
                        if(!aniDuration.isEmpty()){
                            animationDuration = Long.parseLong(aniDuration, 10);
                        }
                        aniDuration = imageElement.getAttribute("AnimationImgPlayType");
                        if (!aniDuration.isEmpty()) {
                            animationPlayType = Integer.parseInt(aniDuration, 10);
                        }
                    }
                }
                // Both attributes must parse as integers; a missing one throws
                // NumberFormatException and ends the parse.
                Integer aspectRatioX = Integer.parseInt(imageElement.getAttribute("SrcAspectRatioX"), 10);
                Integer aspectRatioY = Integer.parseInt(imageElement.getAttribute("SrcAspectRatioY"), 10);

                NodeList positionListNodeList = pictureElement.getElementsByTagName("PositionList");
                Element position;
                // PositionList/MetaPosition is preferred; Position1List/MetaPosition1 is used only
                // when no PositionList exists, and it must then exist.
                if (positionListNodeList != null && positionListNodeList.getLength() > 0) {
                    position = (Element) ((Element) positionListNodeList.item(0)).getElementsByTagName("MetaPosition").item(0);
                } else {
                    position = (Element) ((Element) pictureElement.getElementsByTagName("Position1List").item(0)).getElementsByTagName("MetaPosition1").item(0);
                }

                this.centerX = Float.parseFloat(position.getAttribute("CenterX"));
                this.centerY = Float.parseFloat(position.getAttribute("CenterY"));
                this.width = Float.parseFloat(position.getAttribute("Width"));
                this.height = Float.parseFloat(position.getAttribute("Height"));
                this.degree = Float.parseFloat(position.getAttribute("Degree"));
                // opacity comes from the position element, unlike alpha on the next line, which
                // comes from MetaFace.
                this.opacity = Integer.parseInt(position.getAttribute("Alpha"));

                this.alpha = Integer.parseInt(((Element)pictureElement.getElementsByTagName("MetaFace").item(0)).getAttribute("Alpha"));

                // put all easeIn/easeOut flags & values into map
                TreeMap easeInfos = new TreeMap<Float, EaseInfo>();
                easeInfos.clear();
                // Order matters: parseEasing keeps the first ease-in and the first ease-out it
                // sees for a keyframe, so position settings win over size, and size over degree.
                parseEasing(((Element) pictureElement.getElementsByTagName("MotionPosList").item(0)).getElementsByTagName("MetaMotionPos"), easeInfos);
                parseEasing(((Element) pictureElement.getElementsByTagName("MotionSizeList").item(0)).getElementsByTagName("MetaMotionSize"), easeInfos);
                parseEasing(((Element) pictureElement.getElementsByTagName("MotionDegreeList").item(0)).getElementsByTagName("MetaMotionDegree"), easeInfos);

                // assign easeIn/easeOut values into each frame
                Element motionList = (Element) pictureElement.getElementsByTagName("MotionList").item(0);
                NodeList motionNode = motionList.getElementsByTagName("MetaMotion");
                for (int j = 0; j < motionNode.getLength(); j++) {
                    Element meta = (Element) motionNode.item(j);
                    float keyFrame = Float.parseFloat(meta.getAttribute("Keyframe"));
                    float x = Float.parseFloat(meta.getAttribute("CenterX"));
                    float y = Float.parseFloat(meta.getAttribute("CenterY"));
                    float z = Float.parseFloat(meta.getAttribute("Width"));
                    float w = Float.parseFloat(meta.getAttribute("Height"));
                    float a = Float.parseFloat(meta.getAttribute("Degree"));
                    float s = Float.parseFloat(meta.getAttribute("Alpha"));
                    // A keyframe without an entry in the map gets both ease flags false and both
                    // values 0.
                    EaseInfo easeInfo = (EaseInfo) easeInfos.get(keyFrame);
                    boolean easeInFlag = false;
                    float easeInValue = 0f;
                    boolean easeOutFlag = false;
                    float easeOutValue = 0f;
                    if(easeInfo != null){
                        easeInFlag = easeInfo.easeInEnabled;
                        easeInValue = easeInfo.easeInValue;
                        easeOutFlag = easeInfo.easeOutEnabled;
                        easeOutValue = easeInfo.easeOutValue;
                    }
                    // Alpha is divided by 255, so 128 becomes about 0.502.
                    KenBurnsParams kbParams = new KenBurnsParams(keyFrame, x, y, z, w, a, s / 255.0f, easeInFlag, easeInValue, easeOutFlag, easeOutValue);
                    motionKeyframes.add(kbParams);
                }

                // MetaBorder
                Element border = (Element) pictureElement.getElementsByTagName("MetaBorder").item(0);
                borderEnabled = Boolean.parseBoolean(border.getAttribute("Enable"));
                borderSize = Float.parseFloat(border.getAttribute("Size"));
                // This local alpha shadows the field, so the border alpha does not overwrite the
                // MetaFace alpha stored above.
                int alpha = Integer.parseInt(border.getAttribute("Alpha"));
                String color1 = border.getAttribute("Color1");
                String color2 = border.getAttribute("Color2");
                String gradColorNum = border.getAttribute("GradColorNum");
                int colNum = 1;
                // Any positive GradColorNum means a two-color gradient; 0, a negative value or an
                // absent attribute keeps one color.
                if (!gradColorNum.isEmpty() && Integer.parseInt(gradColorNum) > 0) {
                    colNum = 2;
                }
                if(!color1.isEmpty()){
                    borderColor1 = argbWithAlpha(alpha, Integer.parseInt(color1));
                }
                if (colNum>1 && !color2.isEmpty()) {
                    borderColor2 = argbWithAlpha(alpha, Integer.parseInt(color2));
                } else {
                    // A one-color border uses the same color at both gradient ends, which is
                    // borderColor1's default or earlier value when Color1 was empty.
                    borderColor2 = borderColor1;
                }
                // GradType is required; values outside 0 to 6 fall to 45 degrees.
                int angleType = Integer.parseInt(border.getAttribute("GradType"));
                switch (angleType) {
                    case 0:
                        gradientAngle = 270;
                        break;
                    case 1:
                        gradientAngle = 90;
                        break;
                    case 2:
                        gradientAngle = 180;
                        break;
                    case 3:
                        gradientAngle = 0;
                        break;
                    case 4:
                        gradientAngle = 225;
                        break;
                    case 5:
                        gradientAngle = 315;
                        break;
                    case 6:
                        gradientAngle = 135;
                        break;
                    default:
                        gradientAngle = 45;
                        break;
                }

                // MetaShadow
                Element shadow = (Element)pictureElement.getElementsByTagName("MetaShadow").item(0);
                shadowEnabled = Boolean.parseBoolean(shadow.getAttribute("EnableShape"));
                // The local alpha is reused here for the shadow color.
                alpha = Integer.parseInt(shadow.getAttribute("Alpha"));
                int colorShadow = Integer.parseInt(shadow.getAttribute("Color1"));
                // Same channel reordering as argbWithAlpha, so Color1 255 gives a red shadow.
                shadowColor = Color.argb(alpha, Color.blue(colorShadow), Color.green(colorShadow), Color.red(colorShadow));
                shadowBlurRadius = Integer.parseInt(shadow.getAttribute("BlurRadius"));
                shadowOffsetX = Float.parseFloat(shadow.getAttribute("OffsetX"));
                // With OffsetX 3 and OffsetY 3 the stored Y is 4, so the distance below is 5 and
                // the angle about 53.13 degrees.
                shadowOffsetY = Float.parseFloat(shadow.getAttribute("OffsetY")) * 1.3333334f;
                shadowDistance = (float)Math.sqrt(shadowOffsetX*shadowOffsetX + shadowOffsetY*shadowOffsetY);
                // atan2 yields -180 to 180 degrees here; computeShadowAngle gives the 0 to 360
                // form.
                shadowAngle = (float)Math.toDegrees(Math.atan2(shadowOffsetY, shadowOffsetX));

                // mask
                Element mask = (Element)pictureElement.getElementsByTagName("MetaMask").item(0);
                String maskName = mask.getAttribute("MaskFile");
                // Without a MaskFile none of the other mask attributes are read and the defaults
                // stay.
                if (!maskName.isEmpty()) {
                    // keep only the file name and resolve it inside the template folder
                    separatorIndex = lastSeparatorIndex(maskName);
                    // Any folders in the name are dropped: with no separator the index is -1 and
                    // substring(0) keeps the whole name, while "masks\m1.png" becomes
                    // baseDir/templateName/m1.png.
                    maskFile = baseDir + File.separator + templateName + File.separator + maskName.substring(separatorIndex + 1);
                    maskMode = Integer.parseInt(mask.getAttribute("MaskMode"));
                    maskCenterX = Float.parseFloat(mask.getAttribute("CenterX"));
                    maskCenterY = Float.parseFloat(mask.getAttribute("CenterY"));
                    maskWidth = Float.parseFloat(mask.getAttribute("Width"));
                    maskHeight = Float.parseFloat(mask.getAttribute("Height"));
                    maskInvert = Boolean.parseBoolean(mask.getAttribute("Invert"));
                    maskBlurRadius = Float.parseFloat(mask.getAttribute("BlurRadius"));
                    maskBlurRadius = maskBlurRadius / 100f;
                    maskDegree = Float.parseFloat(mask.getAttribute("Degree"));
                    // Brings the angle into 0 to 360 inclusive: -30 becomes 330, and 720 becomes
                    // 360 because the second loop stops once the value is no longer above 360.
                    while (maskDegree < 0f) {
                        maskDegree += 360f;
                    }
                    while (maskDegree > 360f) {
                        maskDegree -= 360f;
                    }
                }

                // blend mode of the picture over what lies below (see PinPTemplateWriter)
                Element output = (Element) pictureElement.getElementsByTagName("MetaOutput").item(0);
                // A missing MetaOutput or an empty BlendMode leaves blendMode unchanged.
                if (output != null && !output.getAttribute("BlendMode").isEmpty()) {
                    blendMode = Integer.parseInt(output.getAttribute("BlendMode"));
                }
            }
            templateMissing = false;
        }
        // Built from baseDir and templateName directly, never from templateFile, and read whether
        // or not the template XML was found.
        File f = new File(baseDir + File.separator + templateName + File.separator + "TitleTemplate.xml");
        if (f.exists()) {
            try (InputStream inputStream = new FileInputStream(f)) {
                Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
                Element root = dom.getDocumentElement();
                NodeList items = root.getElementsByTagName("TEMPLATE_LIST");
                // Only the first TEMPLATE of the first TEMPLATE_LIST is read; if either is
                // missing, the next call throws NullPointerException.
                Element item = (Element)items.item(0);
                NodeList templates = item.getElementsByTagName("TEMPLATE");
                item = (Element)templates.item(0);
                String templateAlias = item.getAttribute("ALIAS");
                sku = item.getAttribute("SKU");
                if (item.hasAttribute("PIPTYPE") && 4 == Integer.parseInt(item.getAttribute("PIPTYPE"), 10)) {
                    Object bgFileName = item.getAttribute("FILENAME");
                }
            }
        }
    }

    /**
     * The dsp fields are set only by parseTemplateWithDsp; after parseTemplate alone these return
     * the defaults of null ids and zero times.
     */
    public final float getDspInEnd() {
        return dspInEnd;
    }

    public final String getDspInId() {
        return dspInId;
    }

    public final float getDspInStart() {
        return dspInStart;
    }

    public final float getDspOutEnd() {
        return dspOutEnd;
    }

    public final String getDspOutId() {
        return dspOutId;
    }

    public final float getDspOutStart() {
        return dspOutStart;
    }

    /**
     * After parseTemplate this is an atan2 angle in the range -180 to 180; parseTemplateWithDsp
     * does not set it.
     */
    public final float getShadowAngle() {
        return shadowAngle;
    }

    // angle of the shadow offset in degrees (0..360), with the Y offset divided by yScale
    public final float computeShadowAngle(float yScale) {
        // Dividing by yScale undoes a vertical scale before the angle is taken; with yScale 4/3,
        // offsets (3, 4) become (3, 3), giving 45.
        float result = (float) Math.toDegrees(Math.atan2(shadowOffsetY / yScale, shadowOffsetX));
        // Maps atan2's negative half into 180 to 360; offsets (0, -4) with yScale 1 give -90,
        // returned as 270.
        if (result < 0.0f) {
            result += 360.0f;
        }
        return result;
    }

    public final float getShadowDistance() {
        return shadowDistance;
    }

    // length of the shadow offset, with the Y offset divided by yScale
    public final float computeShadowDistance(float yScale) {
        // With offsets (3, 4) and yScale 4/3 the Y part becomes 3, giving sqrt(18), about 4.24.
        float xx = shadowOffsetX;
        float yy = shadowOffsetY / yScale;
        return (float) Math.sqrt(xx * xx + yy * yy);
    }

    /**
     * Alpha attribute of the position element, either MetaPosition or MetaPosition1.
     */
    public int opacity = 255;

    /**
     * Reads the template like parseTemplate, with these differences. Position1List/MetaPosition1
     * is tried before PositionList, and when neither yields an element the rest of that picture is
     * skipped. Shadow angle and distance are not derived. MetaDspMaskIn/Out fill the dsp fields,
     * and TITLETYPE is parsed when present.
     */
    public final void parseTemplateWithDsp() throws IOException, ParserConfigurationException, SAXException {
        String primary = baseDir + File.separator + templateName + File.separator;
        File file = new File(primary + baseFileName);
        if (!file.exists()) {
            if (templateFile != null) {
                file = templateFile;
            }
        }
        if (file.exists()) {
            Document document;
            try (FileInputStream xmlTemplateInputStream = new FileInputStream(file)) {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlTemplateInputStream);
            }
            Element documentElement = document.getDocumentElement();
            NodeList pictureListList = documentElement.getElementsByTagName("PictureList");
            for (int i = 0; i < pictureListList.getLength(); i++) {
                Element pictureList = (Element) pictureListList.item(i);
                // only support one picture right now
                Element pictureElement = (Element) pictureList.getElementsByTagName("MetaPicture").item(0);
                Element picture = (Element) pictureElement.getElementsByTagName("SourceList").item(0);
                Element imageElement = (Element) picture.getElementsByTagName("MetaSource").item(0);

                String imageFileName = imageElement.getAttribute("FileName");
                int separatorIndex = lastSeparatorIndex(imageFileName);
                if (separatorIndex > 0) {
                    imageFileName = imageFileName.substring(separatorIndex + 1);
                }
                int imgCount = (imageElement.getAttribute("AnimationImgCount").isEmpty()) ? 0 : Integer.parseInt(imageElement.getAttribute("AnimationImgCount"), 10);
                if(imgCount > 0){
                    String images = imageElement.getAttribute("AnimationImgList");
                    if(!images.isEmpty()) {
                        int imagesLength = images.length();
                        int anchor = 0;
                        while (anchor < imagesLength) {
                            while (anchor < imagesLength && ' ' == images.charAt(anchor)) {
                                //skip leading spaces of each item
                                ++anchor;
                            }
                            if (anchor >= imagesLength)
                                break;
                            int commaPos = images.indexOf(',', anchor);
                            if (-1 == commaPos)
                                break;
                            String img = images.substring(anchor, commaPos);
                            if (isWithinDir(primary, img)) {
                                animationImages.add(primary + img);
                            }
                            anchor = commaPos + 1;
                        }
                        if (anchor < imagesLength) {
                            String img = images.substring(anchor);
                            if (isWithinDir(primary, img)) {
                                GlfxUtils.addConcatenated(primary, img, animationImages);
                            }
                        }
                        String aniDuration = imageElement.getAttribute("AnimationDuration");
                        if(!aniDuration.isEmpty()){
                            animationDuration = Long.parseLong(aniDuration, 10);
                        }
                        aniDuration = imageElement.getAttribute("AnimationImgPlayType");
                        if (!aniDuration.isEmpty()) {
                            animationPlayType = Integer.parseInt(aniDuration, 10);
                        }
                    }
                }
                Integer aspectRatioX = Integer.parseInt(imageElement.getAttribute("SrcAspectRatioX"), 10);
                Integer aspectRatioY = Integer.parseInt(imageElement.getAttribute("SrcAspectRatioY"), 10);
                NodeList nodeList;

                Element position = null;

                // MetaPosition1 is tried first here, the reverse of parseTemplate's order.
                nodeList = pictureElement.getElementsByTagName("Position1List");
                if (nodeList != null && nodeList.getLength() > 0) {
                    nodeList = ((Element) nodeList.item(0)).getElementsByTagName("MetaPosition1");
                    if (nodeList != null && nodeList.getLength() > 0)
                        position = (Element) nodeList.item(0);
                }
                if (position == null) {
                    nodeList = pictureElement.getElementsByTagName("PositionList");
                    if (nodeList != null && nodeList.getLength() > 0) {
                        nodeList = ((Element) nodeList.item(0)).getElementsByTagName("MetaPosition");
                        if (nodeList != null && nodeList.getLength() > 0)
                            position = (Element) nodeList.item(0);
                    }
                }

                // Without any position element nothing below is read for this picture: no motion,
                // border, shadow, mask, dsp or blend mode.
                if (position != null) {
                    this.centerX = Float.parseFloat(position.getAttribute("CenterX"));
                    this.centerY = Float.parseFloat(position.getAttribute("CenterY"));
                    this.width = Float.parseFloat(position.getAttribute("Width"));
                    this.height = Float.parseFloat(position.getAttribute("Height"));
                    this.degree = Float.parseFloat(position.getAttribute("Degree"));
                    this.opacity = Integer.parseInt(position.getAttribute("Alpha"));

                    this.alpha = Integer.parseInt(((Element) pictureElement.getElementsByTagName("MetaFace").item(0)).getAttribute("Alpha"));

                    // put all easeIn/easeOut flags & values into map
                    TreeMap easeInfos = new TreeMap<Float, EaseInfo>();
                    easeInfos.clear();
                    parseEasing(((Element) pictureElement.getElementsByTagName("MotionPosList").item(0)).getElementsByTagName("MetaMotionPos"), easeInfos);
                    parseEasing(((Element) pictureElement.getElementsByTagName("MotionSizeList").item(0)).getElementsByTagName("MetaMotionSize"), easeInfos);
                    parseEasing(((Element) pictureElement.getElementsByTagName("MotionDegreeList").item(0)).getElementsByTagName("MetaMotionDegree"), easeInfos);

                    // assign easeIn/easeOut values into each frame
                    Element motionList = (Element) pictureElement.getElementsByTagName("MotionList").item(0);
                    NodeList motionNode = motionList.getElementsByTagName("MetaMotion");
                    for (int j = 0; j < motionNode.getLength(); j++) {
                        Element meta = (Element) motionNode.item(j);
                        float keyFrame = Float.parseFloat(meta.getAttribute("Keyframe"));
                        float x = Float.parseFloat(meta.getAttribute("CenterX"));
                        float y = Float.parseFloat(meta.getAttribute("CenterY"));
                        float z = Float.parseFloat(meta.getAttribute("Width"));
                        float w = Float.parseFloat(meta.getAttribute("Height"));
                        float a = Float.parseFloat(meta.getAttribute("Degree"));
                        float s = Float.parseFloat(meta.getAttribute("Alpha"));
                        EaseInfo easeInfo = (EaseInfo) easeInfos.get(keyFrame);
                        boolean easeInFlag = false;
                        float easeInValue = 0f;
                        boolean easeOutFlag = false;
                        float easeOutValue = 0f;
                        if (easeInfo != null) {
                            easeInFlag = easeInfo.easeInEnabled;
                            easeInValue = easeInfo.easeInValue;
                            easeOutFlag = easeInfo.easeOutEnabled;
                            easeOutValue = easeInfo.easeOutValue;
                        }
                        KenBurnsParams kbParams = new KenBurnsParams(keyFrame, x, y, z, w, a, s / 255.0f, easeInFlag, easeInValue, easeOutFlag, easeOutValue);
                        motionKeyframes.add(kbParams);
                    }

                    // MetaBorder
                    Element border = (Element) pictureElement.getElementsByTagName("MetaBorder").item(0);
                    borderEnabled = Boolean.parseBoolean(border.getAttribute("Enable"));
                    borderSize = Float.parseFloat(border.getAttribute("Size"));
                    int alpha = Integer.parseInt(border.getAttribute("Alpha"));
                    String color1 = border.getAttribute("Color1");
                    String color2 = border.getAttribute("Color2");
                    String gradColorNum = border.getAttribute("GradColorNum");
                    int colNum = 1;
                    if (!gradColorNum.isEmpty() && Integer.parseInt(gradColorNum) > 0) {
                        colNum = 2;
                    }
                    if (!color1.isEmpty()) {
                        borderColor1 = argbWithAlpha(alpha, Integer.parseInt(color1));
                    }
                    if (colNum > 1 && !color2.isEmpty()) {
                        borderColor2 = argbWithAlpha(alpha, Integer.parseInt(color2));
                    } else {
                        borderColor2 = borderColor1;
                    }
                    int angleType = Integer.parseInt(border.getAttribute("GradType"));
                    switch (angleType) {
                        case 0:
                            gradientAngle = 270;
                            break;
                        case 1:
                            gradientAngle = 90;
                            break;
                        case 2:
                            gradientAngle = 180;
                            break;
                        case 3:
                            gradientAngle = 0;
                            break;
                        case 4:
                            gradientAngle = 225;
                            break;
                        case 5:
                            gradientAngle = 315;
                            break;
                        case 6:
                            gradientAngle = 135;
                            break;
                        default:
                            gradientAngle = 45;
                            break;
                    }

                    // MetaShadow
                    Element shadow = (Element) pictureElement.getElementsByTagName("MetaShadow").item(0);
                    shadowEnabled = Boolean.parseBoolean(shadow.getAttribute("EnableShape"));
                    // shadowColor holds the raw Alpha only until the next line replaces it with
                    // the full color.
                    shadowColor = Integer.parseInt(shadow.getAttribute("Alpha"));
                    shadowColor = argbWithAlpha(shadowColor, Integer.parseInt(shadow.getAttribute("Color1")));
                    shadowBlurRadius = Integer.parseInt(shadow.getAttribute("BlurRadius"));
                    shadowOffsetX = Float.parseFloat(shadow.getAttribute("OffsetX"));
                    // Only the offsets are stored here; computeShadowDistance and
                    // computeShadowAngle derive distance and angle from them.
                    shadowOffsetY = Float.parseFloat(shadow.getAttribute("OffsetY")) * 1.3333334f;

                    // MetaMask
                    Element mask = (Element) pictureElement.getElementsByTagName("MetaMask").item(0);
                    String maskName = mask.getAttribute("MaskFile");
                    if (!maskName.isEmpty()) {
                        // keep only the file name and resolve it inside the template folder
                        separatorIndex = lastSeparatorIndex(maskName);
                        maskFile = baseDir + File.separator + templateName + File.separator + maskName.substring(separatorIndex + 1);
                        maskMode = Integer.parseInt(mask.getAttribute("MaskMode"));
                        maskCenterX = Float.parseFloat(mask.getAttribute("CenterX"));
                        maskCenterY = Float.parseFloat(mask.getAttribute("CenterY"));
                        maskWidth = Float.parseFloat(mask.getAttribute("Width"));
                        maskHeight = Float.parseFloat(mask.getAttribute("Height"));
                        maskInvert = Boolean.parseBoolean(mask.getAttribute("Invert"));
                        maskBlurRadius = Float.parseFloat(mask.getAttribute("BlurRadius"));
                        maskBlurRadius = maskBlurRadius / 100f;
                        maskDegree = Float.parseFloat(mask.getAttribute("Degree"));
                        while (maskDegree < 0f) {
                            maskDegree += 360f;
                        }
                        while (maskDegree > 360f) {
                            maskDegree -= 360f;
                        }
                    }

                    // MetaDspMaskIn
                    Element dspMaskIn = null;
                    nodeList = pictureElement.getElementsByTagName("MetaDspMaskIn");
                    // getElementsByTagName returns a list even when nothing matches; item(0) is
                    // then null and the dsp-in fields keep their values.
                    if (nodeList != null)
                        dspMaskIn = (Element) nodeList.item(0);
                    if (dspMaskIn != null) {
                        // Once MetaDspMaskIn exists, a missing InStart or InEnd throws
                        // NumberFormatException; a missing DspID gives an empty id.
                        dspInId = dspMaskIn.getAttribute("DspID");

                        dspInStart = Float.parseFloat(dspMaskIn.getAttribute("InStart"));
                        dspInEnd = Float.parseFloat(dspMaskIn.getAttribute("InEnd"));
                    }

                    // MetaDspMaskOut
                    Element dspMaskOut = null;
                    nodeList = pictureElement.getElementsByTagName("MetaDspMaskOut");
                    if (nodeList != null)
                        dspMaskOut = (Element) nodeList.item(0);
                    if (dspMaskOut != null) {
                        dspOutId = dspMaskOut.getAttribute("DspID");

                        dspOutStart = Float.parseFloat(dspMaskOut.getAttribute("OutStart"));
                        dspOutEnd = Float.parseFloat(dspMaskOut.getAttribute("OutEnd"));
                    }

                    // MetaOutput
                    Element output = (Element) pictureElement.getElementsByTagName("MetaOutput").item(0);
                    // A null or empty BlendMode leaves blendMode unchanged.
                    String strBlendMode = output != null ? output.getAttribute("BlendMode") : null;
                    if (strBlendMode != null) {
                        if (!TextUtils.isEmpty(strBlendMode)) {
                            blendMode = Integer.parseInt(strBlendMode, 10);
                        }
                    }
                }
            }
            templateMissing = false;
        }
        File f = new File(baseDir + File.separator + templateName + File.separator + "TitleTemplate.xml");
        if (f.exists()) {
            try (InputStream inputStream = new FileInputStream(f)) {
                Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
                Element root = dom.getDocumentElement();
                NodeList items = root.getElementsByTagName("TEMPLATE_LIST");
                Element item = (Element) items.item(0);
                NodeList templates = item.getElementsByTagName("TEMPLATE");
                item = (Element) templates.item(0);
                String templateAlias = item.getAttribute("ALIAS");
                sku = item.getAttribute("SKU");
                if (item.hasAttribute("PIPTYPE") && 4 == Integer.parseInt(item.getAttribute("PIPTYPE"), 10)) {
                    Object bgFileName = item.getAttribute("FILENAME");
                }
                // A present TITLETYPE must be an integer, or NumberFormatException ends the parse.
                if (item.hasAttribute("TITLETYPE")) {
                    int titleType = Integer.parseInt(item.getAttribute("TITLETYPE"), 10);
                }
            }
        }
    }

    /**
     * Adds easing from each motion element to easeInfos, keyed by its Keyframe, filling only the
     * ease-in or ease-out slots not yet set for that keyframe. Example: with position PInterp 33
     * and EaseInS 0.2, then size PInterp 35 with EaseInS 0.4 and EaseOutS 0.3 at the same
     * keyframe, ease-in stays 0.2 and ease-out becomes 0.3.
     */
    public final void parseEasing(NodeList nodeList, TreeMap easeInfos){
        for(int i = 0; i < nodeList.getLength(); i++){
            Element event = (Element) nodeList.item(i);
            boolean easeInFlag = false;
            float easeInTime = 0f;
            boolean easeOutFlag = false;
            float easeOutTime = 0f;
            // PInterp is required on every element, easing or not; a missing one throws
            // NumberFormatException.
            int interp = Integer.parseInt(event.getAttribute("PInterp"));
            // PInterp 33 sets ease-in, 34 ease-out and 35 both; any other value adds nothing to
            // the map.
            if(33 == interp || 35 == interp){
                easeInFlag = true;
                easeInTime = Float.parseFloat(event.getAttribute("EaseInS"));
            }
            if(34 == interp || 35 == interp){
                easeOutFlag = true;
                easeOutTime = Float.parseFloat(event.getAttribute("EaseOutS"));
            }
            if(easeInFlag || easeOutFlag){
                // Keyframe is read only for elements that ease, so other elements may omit it.
                float keyFrame = Float.parseFloat(event.getAttribute("Keyframe"));
                EaseInfo easeInfo = (EaseInfo)easeInfos.get(keyFrame);
                if(easeInfo == null){
                    easeInfo = new EaseInfo(easeInFlag, easeInTime, easeOutFlag, easeOutTime);
                    easeInfos.put(keyFrame, easeInfo);
                } else {
                    // a keyframe already seen in another list: fill in only the ease flags not set yet
                    if(easeInFlag && !easeInfo.easeInEnabled){
                        easeInfo.easeInEnabled = easeInFlag;
                        easeInfo.easeInValue = easeInTime;
                    }
                    if(easeOutFlag && !easeInfo.easeOutEnabled){
                        easeInfo.easeOutEnabled = easeOutFlag;
                        easeInfo.easeOutValue = easeOutTime;
                    }
                }
            }
        }
    }

    // output: 0 normal, 1 darken, 2 multiply, 3 lighten, 4 screen, 5 overlay, 6 difference, 7 hue
    public int blendMode = 0;

    // The template files give no lock or drawing priority: a template picture starts unlocked, at
    // priority 0.
    public boolean locked = false;
    public int displayPriority = 0;
}
