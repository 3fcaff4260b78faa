/*
 * Splits each MediaStream's timeline into consecutive Segments and fills every Segment with the
 * SegmentItems that are active during it. The segment edges are every start and end time of the
 * stream's cuts, PiP animation effects, transitions and global effects. parseAll finds one end
 * time shared by all streams and calls parse once per stream. parse walks the groups in list order
 * and builds one "representation" item per group, blending it with the previous group's through
 * addBlending. addBlending and parseAndEnableFormerBlending rebuild blendings around particle and
 * title items. Once all segments exist, checkReferenceCut links video and audio cuts to matching
 * cuts in the segment before them.
 */
package com.torletro.cesar.movie;

import android.util.Log;

import androidx.annotation.NonNull;

import com.torletro.cesar.glfxmanager.GLFXManager;

import app.effect.TimeWarp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Every member is static and the only fields are constants. Each parse run therefore keeps its
 * lists and maps in local variables and changes only the model objects passed to it: cuts,
 * effects, transitions and segments.
 */
public class SegmentParser
{
    /**
     * Gates debugDump, which logs at debug level. It is public so other classes can read it.
     */
    public static final boolean DEBUG_DUMP                  = false;
    /**
     * Gates the whole-list dumps in dumpSegItemList and dumpSegments.
     */
    public static final boolean DEBUG_DUMP_DETAIL           = false;
    /**
     * Gates debugLog, which logs at info level.
     */
    private static final boolean DEBUG_LOG                  = false;
    private static final String TAG = "SegmentParser";

    /**
     * Wraps an audio cut in a SegmentCutAudio covering startTime..endTime and adds it through
     * addItem. If that item reports an extra cut, a plain SegmentCut for it is built over the same
     * interval with no effect list and handed to addExtra rather than addItem. The audio item is
     * returned, not the extra one, so the caller's group item list and representation follow the
     * audio item.
     */
    private static SegmentCut addAudioToSegment(Segment segment, long startTime, long endTime, CutAudio cut, List<Effect> effectList)
    {
        SegmentCut.SegmentCutAudio item = new SegmentCut.SegmentCutAudio(cut, startTime, endTime, effectList);
        segment.addItem(item);
        debugLog("addAudioToSegment: " + item);

        Cut extraCut = item.getExtraCut();
        if (extraCut != null)
        {
            SegmentCut itemExt = new SegmentCut(extraCut, startTime, endTime, null);
            segment.addExtra(itemExt);
            debugLog("addAudioToSegment: add extraCut " + itemExt);
        }

        return item;
    }

    /**
     * Joins the previous representation (prevItem) and the current item into a SegmentBlending, or
     * returns null when no blending is made. A null prevItem returns null at once. If currItem is
     * a particle, or a title with a non-empty title effect, no blending is made: prevItem becomes
     * currItem's background instead. Otherwise a two-item blending is added, whose effect may be
     * null. A null effect means the blending waits to be enabled by parseAndEnableFormerBlending
     * when it is later used as a former item.
     */
    private static SegmentBlending addBlending(Effect blendingEffect, SegmentItem prevItem, SegmentItem currItem,
                                               Segment segment, long startTime, long endTime)
    {
        debugDump("addBlending, blendingEffect %s, for prevItem %s and currItem %s", blendingEffect, prevItem, currItem);
        ArrayList<SegmentItem> itemList = new ArrayList<>();
        SegmentBlending item = null;

        if(prevItem == null){
            debugDump("addBlending, return null for null prevItem");
            return null;
        }

        boolean forceForBackGround = false;
        boolean secondItemIsParticle = false;
        boolean secondItemIsTitle = false;

        // Only SegmentCut items are checked. A title counts only when getTitleEffect() gives a
        // non-null, non-empty name, so titles without one take the normal blending path below.
        if(currItem instanceof SegmentCut){
            SegmentCut cut = (SegmentCut) currItem;
            if(cut.getCut().getMedia() instanceof MediaParticle){
                debugDump("addBlending, find particle for currItem %s", currItem);
                secondItemIsParticle = true;
            }else if(cut.getCut().getMedia() instanceof MediaTitle){
                String titleEffect = ((MediaTitle) cut.getCut().getMedia()).getTitleData().getTitleEffect();
                if(titleEffect != null && !titleEffect.isEmpty()){
                    debugDump("addBlending, find titleEffect %s for currItem %s", titleEffect, currItem);
                    secondItemIsTitle = true;
                }
            }
        }

        if(secondItemIsParticle || secondItemIsTitle){
            // Set the former item as background of the Title/Particle
            debugDump("addBlending, attach %s to particle/title %s as background", prevItem, currItem);
            // A pending blending is passed through parseAndEnableFormerBlending first, so its GLFX
            // or structure is settled before it is attached. The value returned by that call is
            // not used here.
            if(prevItem instanceof SegmentBlending){
                parseAndEnableFormerBlending(segment, prevItem);
            }

            ((SegmentCut)currItem).addBackground(prevItem);
            // Removing and re-adding currItem puts it back into the segment through addItem, after
            // prevItem has been attached as its background.
            segment.removeItem(currItem);
            segment.addItem(currItem);

            return null;
        }

        if(prevItem != null)
        {
            // The first slot takes whatever parseAndEnableFormerBlending returns. That is prevItem
            // itself unless prevItem was a pending blending that got dissolved into a particle or
            // title cut.
            itemList.add(parseAndEnableFormerBlending(segment, prevItem));
            debugDump("  item1: %s", prevItem);

            if(prevItem instanceof SegmentCut){
                SegmentCut cut =  (SegmentCut) prevItem;
                // A SegmentCut that already carries backgrounds sets forceForBackGround. Below,
                // this makes the blending get a real effect even when the caller passed null.
                int backGroundCount = cut.getBackgroundList()!=null ?((SegmentCut) prevItem).getBackgroundList().size() : 0;
                if(backGroundCount > 0){
                    forceForBackGround = true;
                    debugDump("    BackgroundList count %s, forceEnable blending", backGroundCount);
                }
            }
        }

        // A null currItem leaves only one item in the list. No blending is made and null is
        // returned, but the call above on prevItem has already run with its side effects.
        if(currItem != null)
        {
            itemList.add(currItem);
            debugDump("  item2: %s", currItem);

            if(currItem instanceof SegmentCut){
                SegmentCut cut =  (SegmentCut) currItem;
                int backGroundCount = cut.getBackgroundList()!=null ?((SegmentCut) currItem).getBackgroundList().size() : 0;
                if(backGroundCount > 0){
                    forceForBackGround = true;
                    debugDump("    BackgroundList count %s, forceEnable blending", backGroundCount);
                }
            }
        }

        // two item is needed for addition blending
        if(itemList.size() == 2)
        {
            // Example: prevItem is a cut with one background, currItem is a plain cut and
            // blendingEffect is null. A new Effect carrying the BlendingTransition GLFX from
            // GLFXManager is created. If neither side has backgrounds, the effect stays null and
            // the blending is added without a GLFX.
            if(forceForBackGround && blendingEffect == null)
            {
                blendingEffect = new Effect();
                blendingEffect.setGLFX(GLFXManager.getEffect("private_", "BlendingTransition"));
            }

            // Uses the Effect overload of addToSegment, which builds the SegmentBlending and adds
            // it to the segment.
            item = addToSegment(segment, startTime, endTime, blendingEffect, itemList);
            debugDump("addBlending, add %s, for prevItem %s and currItem %s", item, prevItem, currItem);
        }

        return item;
    }

    /**
     * Stacks a compose cut's non-null children as layers. Each child gets its own SegmentCut and
     * is then blended over the current top item, starting from prevItem. Each step's result
     * becomes the left side of the next step. Example: with prevItem P and children A, B, C, the
     * result is Blend(Blend(Blend(P,A),B),C). With a null prevItem the first addBlending returns
     * null, so A becomes the top and the result is Blend(Blend(A,B),C). The final top item is
     * returned.
     */
    private static SegmentItem addComposeToSegment(Segment segment, long startTime, long endTime, CutCompose cutCompose, SegmentItem prevItem, List<Effect> effectList)
    {
        SegmentItem leftItem = prevItem; // previous top most PIP layer
        SegmentItem rightItem = null; // current PIP layer
        SegmentItem item = null;
        debugLog("addComposeToSegment: cut %s, childCount %s", cutCompose, cutCompose.getChildList().size());

        List<Cut> composeChildList = cutCompose.getChildList();
        for(int i = 0, size = composeChildList.size(); i < size; i++)
        {
            Cut cut = composeChildList.get(i);
            if(cut == null){
                continue;
            }
            // This step will make each child Cut has a corresponding SegmentItem
            rightItem = addToSegment(segment, startTime, endTime, cut, null);
            debugLog("addComposeToSegment: add childCut %s", rightItem);
            item = addBlending(null, leftItem, rightItem, segment, startTime, endTime);
            debugLog("addComposeToSegment: add blending %s (of %s and %s)", item, leftItem, rightItem);
            // When addBlending makes nothing, the child itself becomes the new top. That happens
            // when the left side is null, or when a particle or title child takes the left side as
            // its background.
            leftItem = (item != null) ? item : rightItem;
        }

        debugLog("addComposeToSegment: final with %s", leftItem);
        return leftItem;
    }

    /**
     * Records that cut lies under layerEffect in the current segment. The list is created on first
     * use, and a cut already present is skipped; List.contains compares with equals. In parse the
     * map is an IdentityHashMap, so effects are keyed by instance.
     */
    private static void addCutPerLayerEffect(@NonNull Map<Effect, List<Cut>> layerEffectCutListMap, Effect layerEffect, Cut cut)
    {
        List<Cut> cutList = layerEffectCutListMap.get(layerEffect);
        if (cutList == null) {
            cutList = new ArrayList<>();
            layerEffectCutListMap.put(layerEffect, cutList);
        }
        if (!cutList.contains(cut)) {
            cutList.add(cut);
        }
    }

    /**
     * Wraps a layer or global effect and the items it covers in a SegmentLayerEffect and adds it
     * to the segment. The times are taken by the caller but only the effect and the item list go
     * into the new item.
     */
    private static SegmentLayerEffect addLayerEffectToSegment(Segment segment, long startTime, long endTime, Effect layerEffect, List<SegmentItem> layerEffectItemList)
    {
        SegmentLayerEffect item = new SegmentLayerEffect(layerEffect, layerEffectItemList);
        segment.addItem(item);
        debugLog("addLayerEffectToSegmentItemList: " + item);
        return item;
    }


    /**
     * Cut boundaries are added without any GLFX check, unlike the Effect and Transition overloads.
     * The SortedSet drops repeated times.
     */
    private static void addTime(SortedSet<Long> timeList, Cut cut)
    {
        debugLog("addTime: " + cut.getClass().getSimpleName() + " " + cut.getStartTime());
        timeList.add(cut.getStartTime());
        debugLog("addTime: " + cut.getClass().getSimpleName() + " " + cut.getEndTime());
        timeList.add(cut.getEndTime());
    }

    /**
     * Adds an already built SegmentCut. It is used for virtual cuts in transitions, which are
     * built by the caller before being added.
     */
    private static void addToSegment(Segment segment, long startTime, long endTime, SegmentCut item)
    {
        segment.addItem(item);
        debugLog("addToSegment: " +item);
    }

    /**
     * Same as addCutPerLayerEffect, for transitions. parse looks these lists up first, so a layer
     * effect that covers any transition in the segment is applied to transitions rather than to
     * cuts.
     */
    private static void addTransitionPerLayerEffect(@NonNull Map<Effect, List<Transition>> layerEffectTransitionListMap, Effect layerEffect, Transition transition)
    {
        List<Transition> transitionList = layerEffectTransitionListMap.get(layerEffect);
        if (transitionList == null) {
            transitionList = new ArrayList<>();
            layerEffectTransitionListMap.put(layerEffect, transitionList);
        }
        if (!transitionList.contains(transition)) {
            transitionList.add(transition);
        }
    }

    /**
     * Finalizes the group-to-item map for one video segment and stores it on the segment for hit
     * testing. A representation that is a blending is replaced by the last valid item inside it.
     * Valid means non-null and not a blending. A null representation stays as it is. Replacing the
     * value of an existing key is not a structural change to the IdentityHashMap, so calling put
     * while iterating its key set is allowed.
     */
    private static void checkAndSetGroupRepresentations(Segment segment, Map<Group, SegmentItem> groupRepresentations){
        Set<Group> keySet = Collections.unmodifiableSet(groupRepresentations.keySet());
        debugDump("checkGroupRepresentations(), seg %s", segment);

        for (Group group : keySet) {
            SegmentItem item = groupRepresentations.get(group);

            // Two cases of invalid representation: NULL or SegmentBlending
            if(!isValidSegmentItemForRepresentation(item))
            {
                debugDump("checkGroupRepresentations(), %s, invalid representation %s", group, item);

                // Use the last valid item inside the blending as representation
                if(item instanceof SegmentBlending){
                    List<SegmentItem> blendingSegItemList = ((SegmentBlending)item).getSegmentItemList();
                    // Searches from the end of the blending's list. Example: items [bg, cutA] give
                    // cutA. Items [cutA, blendingX] give cutA, because blendingX is skipped. If
                    // nothing valid is found, the blending stays the representation.
                    for(int i = blendingSegItemList.size() -1 ; i >= 0 ; i--){
                        SegmentItem itemInBlending = blendingSegItemList.get(i);
                        if(itemInBlending != null && isValidSegmentItemForRepresentation(itemInBlending)){
                            debugDump("checkGroupRepresentations(), adjust %s representation as %s", group, itemInBlending);
                            item = itemInBlending;
                            groupRepresentations.put(group, item);
                            break;
                        }
                    }
                }
            }

            // For a SegmentCut representation, the cut's representation-linked cut, if any, is
            // told which group it stands for.
            if (item instanceof SegmentCut) {
                Cut cut = ((SegmentCut) item).getCut();
                Cut linkedCut = cut.getRepresentationLinkedCut();
                if(linkedCut != null){
                    linkedCut.setRepresentationLinkedGroup(group);
                    debugDump("checkGroupRepresentations(), link group %s to cut %s for representation", group, linkedCut);
                }
            }
        }

        segment.setGroupHitTestRepresentations(groupRepresentations);
        debugDump("checkGroupRepresentations(), done");
    }

    /**
     * Links video and audio cuts to a matching cut in the segment just before them. parseAll
     * always passes a positive end time, so the list holds at least one segment and get(0) is
     * reached only with a first segment. The first segment has no predecessor, so the loop starts
     * at index 1. Both sets are emptied after each segment, so skip rules hold only between a
     * segment and the one before it.
     */
    private static void checkReferenceCut(List<Segment> segmentList, boolean ignoreParent) {
        // In the first Segment, it still has no any reference Cut
        Segment prevSegment = segmentList.get(0);
        HashSet<Cut> prevReferenceSetToSkip = new HashSet<>();
        HashSet<Cut> currReferenceSetToSkip = new HashSet<>();
        for (int i = 1; i < segmentList.size(); i++)
        {
            Segment seg = segmentList.get(i);
            // First pass: every video or audio cut in this segment goes into the skip set, or for
            // a CutVirtual its parent unless ignoreParent is set. A cut that is still active here
            // can then never become another cut's reference.
            for (SegmentItem item : seg.getItemList()) {
                if (item instanceof SegmentCut) {
                    Cut cut = ((SegmentCut) item).getCut();
                    Media media = cut.getMedia();
                    if (media instanceof MediaVideo || media instanceof MediaAudio) {
                        // With ignoreParent set, virtual cuts add nothing to the skip set and get
                        // no reference in the second pass.
                        if (cut instanceof CutVirtual) {
                            if (!ignoreParent) prevReferenceSetToSkip.add(cut.getParent());
                        } else {
                            prevReferenceSetToSkip.add(cut);
                        }
                    }
                }
            }
            // Second pass: each cut without a reference looks for one in the previous segment; for
            // a CutVirtual the lookup is done for its parent. A found reference is set only if it
            // is not in either skip set, and is then added to currReferenceSetToSkip. So one
            // reference is handed to at most one cut per segment.
            for (SegmentItem item : seg.getItemList()) {
                if (item instanceof SegmentCut) {
                    Cut cut = ((SegmentCut) item).getCut();
                    Media media = cut.getMedia();
                    if (media instanceof MediaVideo || media instanceof MediaAudio) {
                        if (cut instanceof CutVirtual) {
                            if (!ignoreParent) {
                                Cut parent = cut.getParent();
                                if (parent.getReference() == null) {
                                    Cut reference = getReferenceCut(prevSegment, parent);
                                    if (reference != null) {
                                        if (!prevReferenceSetToSkip.contains(reference) && !currReferenceSetToSkip.contains(reference)) {
                                            parent.setReference(reference);
                                            currReferenceSetToSkip.add(reference);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (cut.getReference() == null) {
                                Cut reference = getReferenceCut(prevSegment, cut);
                                if (reference != null) {
                                    if (!prevReferenceSetToSkip.contains(reference) && !currReferenceSetToSkip.contains(reference)) {
                                        cut.setReference(reference);
                                        currReferenceSetToSkip.add(reference);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The current segment becomes the predecessor for the next one. Both sets are cleared
            // so the next segment starts with no skipped cuts.
            prevSegment = seg;
            prevReferenceSetToSkip.clear();
            currReferenceSetToSkip.clear();
        }
    }

    /**
     * Builds a background cut that shows the image at path during startTime..endTime. Mark-in is 0
     * and mark-out is the duration, so 2000..5000 gives marks 0..3000. Snapshot for representation
     * is turned off.
     */
    private static CutBackground createAPNGBackgroundCut(String path, long startTime, long endTime)
    {
        debugLog("createAPNGBackgroundCut: %d - %d, %s", startTime, endTime, path);
        MediaImage media = new MediaImage();
        media.setPath(path);

        CutBackground cut = new CutBackground();
        cut.setMarkInTime(0);
        cut.setMarkOutTime(endTime - startTime);
        cut.setMedia(media);
        cut.setStartTime(startTime);
        cut.setEndTime(endTime);
        cut.enableSnapshotForRepresentation(false);

        return cut;
    }

    /**
     * Builds a CutBackground whose media is a color pattern with the given background color, timed
     * and marked the same way as the other background builders. Snapshot for representation is
     * turned off.
     */
    private static Cut createBackgroundColor(int color, long startTime, long endTime)
    {
        debugLog("createBackgroundColor: %d - %d, color 0x%08X", startTime, endTime, color);
        MediaColorPattern media = new MediaColorPattern();
        ColorPattern colorPattern = new ColorPattern();
        colorPattern.setBackgroundColor(color);
        media.setColorPattern(colorPattern);

        Cut cut = new CutBackground();
        cut.setMarkInTime(0);
        cut.setMarkOutTime(endTime - startTime);
        cut.setMedia(media);
        cut.setStartTime(startTime);
        cut.setEndTime(endTime);
        cut.enableSnapshotForRepresentation(false);

        return cut;
    }

    /**
     * Same timing and marks as createAPNGBackgroundCut, but with caller-supplied media. It is used
     * for insta-fill backgrounds.
     */
    private static CutBackground createBackgroundCut(Media media,long startTime,long endTime)
    {
        debugLog("createBackgroundCut: %d - %d, %s", startTime, endTime, media);

        CutBackground cut = new CutBackground();
        cut.setMarkInTime(0);
        cut.setMarkOutTime(endTime - startTime);
        cut.setMedia(media);
        cut.setStartTime(startTime);
        cut.setEndTime(endTime);
        cut.enableSnapshotForRepresentation(false);

        return cut;
    }

    /**
     * Makes a CutVirtual that stands in for originalCut during one segment of a transition that
     * has no SegmentCut of the original. It keeps the original's media, marks, speed, easing, Ken
     * Burns, rotation, ROI, crop and insta-fill settings. It covers only startTime..endTime and is
     * pinned to frameTimeUs. The virtual cut is linked both ways: its parent is originalCut, and
     * originalCut lists it as a child.
     */
    private static Cut createVirtualCut(Cut originalCut, long frameTimeUs, long startTime, long endTime)
    {
        debugLog("createVirtualCut: %d - %d, frameTimeUs %d, cut %s", startTime, endTime, frameTimeUs, originalCut);
        CutVirtual cut = new CutVirtual();
        cut.setMedia(originalCut.getMedia());
        cut.setStartTime(startTime);
        cut.setEndTime(endTime);
        cut.setFrameTimeUs(frameTimeUs);
        cut.setMarkInTime(originalCut.getMarkInTime());
        cut.setMarkOutTime(originalCut.getMarkOutTime());
        cut.setSpeedKeyframes(originalCut.getSpeedKeyframes());
        cut.enableSpeedEasing(originalCut.isSpeedEasing());
        cut.setEaseIn(originalCut.isEaseIn());
        cut.setEaseOut(originalCut.isEaseOut());
        cut.setParent(originalCut);
        cut.setKenBurnsEnabled(originalCut.isKenBurnsEnabled());
        cut.setKenBurnsMovementOption(originalCut.getKenBurnsMovementOption());
        cut.setKenBurnsZoomIn(originalCut.isKenBurnsZoomIn());
        cut.setUserRotation(originalCut.getUserRotation());
        // Stabilization is not carried over as a value. updateStabilization is called on the new
        // cut only when the original has the stabilizer enabled.
        if(originalCut.isStabilizerEnabled()) {
            cut.updateStabilization();
        }

        cut.setROIEffect(originalCut.getROIEffect());
        // Takes getOriginalCropEffect rather than any other crop accessor of the source cut.
        cut.setCropEffect(originalCut.getOriginalCropEffect());
        cut.setInstaFillBlurEnabled(originalCut.isInstaFillBlurEnabled());
        cut.setInstaFillBackground(originalCut.getInstaFillBackground());
        if(originalCut.getInstaFillGLFX() != null) {
            cut.setInstaFillGLFX(originalCut.getInstaFillGLFX().copy());
        }
        // Only PiP cuts have blending and animation effects. Each is passed to the new cut as the
        // result of its copy() call.
        if(originalCut instanceof CutPInP) {
            CutPInP cutPInP = (CutPInP) originalCut;

            if(cutPInP.getBlendingEffect().copy() != null){
                cut.updateBlendingEffect(cutPInP.getBlendingEffect().copy());
            }

            if(cutPInP.getAnimationEffect() != null){
                cut.updateAnimationEffect(cutPInP.getAnimationEffect().copy());
            }
        }

        // Registering the child is what lets code that holds the original cut find the virtual
        // cuts made for it.
        originalCut.addChild(cut);

        // Each effect's copy() result is re-timed to the segment's interval before it goes into
        // the new list. The original effect list keeps its own times.
        if (originalCut.getEffectList() != null) {
            ArrayList<Effect> effectList = new ArrayList<>();
            for (Effect effect : originalCut.getEffectList()) {
                Effect copiedEffect = effect.copy();
                copiedEffect.setStartTime(startTime);
                copiedEffect.setEndTime(endTime);
                effectList.add(copiedEffect);
            }
            cut.setEffectList(effectList);
        }

        return cut;
    }

    /**
     * String.format runs only when DEBUG_DUMP is set. Disabled calls still build the argument
     * array.
     */
    private static void debugDump(String format, Object... args)
    {
        if (DEBUG_DUMP)
        {
            String message = String.format(format, args);
            Log.d(TAG, message);
        }
    }

    /**
     * Logs at error level whatever the debug flags are set to.
     */
    private static void debugError(String format, Object... args)
    {
        String message = String.format(format, args);
        Log.e(TAG, message);
    }

    /**
     * Same pattern as debugDump, gated by DEBUG_LOG and logged at info level.
     */
    private static void debugLog(String format, Object... args)
    {
        if (DEBUG_LOG)
        {
            String message = String.format(format, args);
            Log.i(TAG, message);
        }
    }

    /**
     * Logs each item with its index, then the whole list, only when DEBUG_DUMP_DETAIL is set.
     */
    public static void dumpSegItemList(List<SegmentItem> itemList){
        if (DEBUG_DUMP_DETAIL)
        {
            Log.d(TAG,"------ dumpSegItemList ------");
            for (int i=0;i<itemList.size();i++){
                Log.d(TAG, "dumpSegItemList, SegItemList["+i+"] = "+ itemList.get(i));
            }
            Log.d(TAG,"dumpSegItemList = "+itemList);
            Log.d(TAG,"------ ------ ------");
        }
    }

    /**
     * Logs every stream's segment list and each segment in it, only when DEBUG_DUMP_DETAIL is set.
     * parseAll calls it on its result.
     */
    public static void dumpSegments(List<List<Segment>> fullSegmentsList)
    {
        if (DEBUG_DUMP_DETAIL)
        {
            Log.d(TAG, "fullSegmentsList.size(): " + fullSegmentsList.size());
            for (int i = 0; i < fullSegmentsList.size(); i ++)
            {
                Log.d(TAG, "  Segment[" + i + "]: " + fullSegmentsList.get(i));
                List<Segment> groupSegmentList = fullSegmentsList.get(i);
                for (int j = 0; j < groupSegmentList.size(); j ++)
                {
                    Log.d(TAG, "    Segment[" + j + "]: " + groupSegmentList.get(j));
                }
                Log.d(TAG, "    ----------");
            }
        }
    }

    /**
     * Puts currItem over a new color-pattern background cut covering the interval, joined by a
     * SegmentBlending with a fresh BlendingTransition effect. parse uses this when a SegmentCut
     * with backgrounds would otherwise end up without an active blending. The color cut is added
     * to the segment before the blending item, and the blending is returned.
     */
    private static SegmentBlending forceBlendingWithBlank(SegmentItem currItem, Segment segment, long startTime, long endTime){

        debugDump("forceBlendingWithBlank, for currItem %s", currItem);
        ArrayList<SegmentItem> itemList = new ArrayList<>();
        SegmentBlending item = null;

        Effect blendingEffect = new Effect();
        blendingEffect.setGLFX(GLFXManager.getEffect("private_", "BlendingTransition"));
        SegmentItem firstItem = null;

        firstItem = addToSegment(segment, startTime, endTime, createBackgroundColor(0xff000000,startTime,endTime), null);
        itemList.add(firstItem);
        debugDump("  item1: %s", firstItem);

        itemList.add(currItem);
        debugDump("  item2: %s", currItem);

        // two item is needed for addition blending
        if(itemList.size() == 2)
        {
            item = addToSegment(segment, startTime, endTime, blendingEffect, itemList);
            debugDump("forceBlendingWithBlank, add %s, for currItem %s", item, currItem);
        }

        return item;
    }

    /**
     * Collects the distinct CutVirtual instances from every SegmentCut, in the order first seen.
     * Matching uses List.contains, so equals decides what counts as a repeat. A repeat is logged
     * at error level and left out.
     */
    @NonNull
    public static List<CutVirtual> getAllCutVirtual(@NonNull List<Segment> segList) {
        List<CutVirtual> cutVirtualList = new ArrayList<>();
        for (Segment seg : segList) {
            for (SegmentItem segItem : seg.getItemList()) {
                if (segItem instanceof SegmentCut) {
                    SegmentCut segCut = (SegmentCut) segItem;
                    if (segCut.getCut() instanceof CutVirtual) {
                        CutVirtual cutVirtual = (CutVirtual) segCut.getCut();
                        if (!cutVirtualList.contains(cutVirtual)) {
                            cutVirtualList.add(cutVirtual);
                        } else {
                            Log.e(TAG, "getAllCutVirtual: it exists duplicate CutVirtual.. " + cutVirtual);
                        }
                    }
                }
            }
        }
        return cutVirtualList;
    }

    /**
     * Collects distinct non-null cuts from every SegmentCut, virtual ones included, in the order
     * first seen. Each contains check walks the list, so the cost grows with the square of the cut
     * count.
     */
    @NonNull
    public static List<Cut> getAllCuts(@NonNull List<Segment> segList) {
        List<Cut> cutList = new ArrayList<>();
        for (Segment seg : segList) {
            for (SegmentItem segItem : seg.getItemList()) {
                if (segItem instanceof SegmentCut) {
                    SegmentCut segCut = (SegmentCut) segItem;
                    Cut cut = segCut.getCut();
                    if (cut != null && !cutList.contains(cut)) {
                        cutList.add(cut);
                    }
                }
            }
        }
        return cutList;
    }

    /**
     * Returns the latest end time over the cuts on both tracks of each group's layer and over each
     * group's global effects. Transitions, layer effects, blending effects and PiP animation
     * effects are not counted. A null stream or an empty group list gives 0.
     */
    private static long getEndTime(MediaStream mediaStream)
    {
        if (mediaStream == null)
            return 0;

        long endTime = 0;
        for (Group group : mediaStream.getGroupList())
        {
            if (group == null) continue;

            Layer layer = group.getLayer();
            if(layer != null) {
                if(layer.getTrack1() != null) {
                    for (Cut cut : layer.getTrack1().getCutList())
                    {
                        if (cut == null) continue;

                        endTime = Math.max(endTime, cut.getEndTime());
                    }
                }
                if(layer.getTrack2() != null) {
                    for (Cut cut : layer.getTrack2().getCutList())
                    {
                        if (cut == null) continue;

                        endTime = Math.max(endTime, cut.getEndTime());
                    }
                }
            }

            if (group.getGlobalEffectList() != null)
            {
                for (Effect effect : group.getGlobalEffectList())
                {
                    if (effect == null) continue;

                    endTime = Math.max(endTime, effect.getEndTime());
                }
            }
        }
        return endTime;
    }

    /**
     * Scans the previous segment in item order and takes the first SegmentCut that matches. A
     * match is not virtual, is not prevCut itself, has the same media by isSameMedia, and ends no
     * later than prevCut starts. That cut's own reference is returned when it has one, otherwise
     * the cut itself. Example: prevCut starts at 5000. A same-media cut ending at 5000 qualifies;
     * one ending at 6000 is passed over.
     */
    private static Cut getReferenceCut(Segment segment, Cut prevCut) {
        if (segment == null) {
            return null;
        }
        for (SegmentItem item : segment.getItemList()) {
            if (item instanceof SegmentCut) {
                Cut reference = ((SegmentCut) item).getCut();
                if (reference instanceof CutVirtual || reference == prevCut) {
                    continue;
                }
                if (!isSameMedia(prevCut, reference)) {
                    continue;
                }
                if(prevCut.getStartTime() < reference.getEndTime()) {
                    continue;
                }
                if (reference.getReference() != null) {
                    return reference.getReference();
                } else {
                    return reference;
                }
            }
        }
        return null;
    }

    /**
     * Treats both intervals as half-open. Example: [0,1000) and [1000,2000) give 0<2000 true and
     * 1000>1000 false, so they do not overlap. [0,1000) and [500,1500) overlap.
     */
    private static boolean intervalOverlap(long a1, long a2, long b1, long b2)
    {
        return a1 < b2 && a2 > b1;
    }

    /**
     * Video matches only video with the same path, compared ignoring case, whose time warp matches
     * the other cut's over the whole duration of cut1's time warp. Audio matches audio by path
     * alone. Any other media type returns false.
     */
    private static boolean isSameMedia(@NonNull Cut cut1, @NonNull Cut cut2)
    {
        Media media1 = cut1.getMedia();
        Media media2 = cut2.getMedia();

        if (media1 instanceof MediaVideo) {
            if (!(media2 instanceof MediaVideo)) {
                return false;
            }
            if (media1.getPath().equalsIgnoreCase(media2.getPath())) {
                TimeWarp timeWarp = cut1.getTimeWarp();
                return timeWarp.isMatchingTimeSections(cut2.getTimeWarp(), 0, timeWarp.getDuration(), 0);
            } else {
                return false;
            }
        } else if (media1 instanceof MediaAudio) {
            if (!(media2 instanceof MediaAudio)) {
                return false;
            }
            return media1.getPath().equalsIgnoreCase(media2.getPath());
        } else {
            return false;
        }
    }

    /**
     * A null item or a blending cannot stand for a group in hit testing. Any other item type can.
     */
    private static boolean isValidSegmentItemForRepresentation(SegmentItem segItem){
        if(segItem == null)
        {
            return false;
        }else if(segItem instanceof SegmentBlending){
            return false;
        }
        return true;
    }

    /**
     * Builds the segments of one stream over 0..totalEndTime. First all boundaries are collected.
     * Each pair of neighbouring boundaries then becomes a Segment. Inside each Segment the groups
     * are processed in list order: each group's items are built, its representation chosen and
     * blended with the previous one, and effects are wrapped around it. Cut references are linked
     * after all segments exist.
     */
    private static List<Segment> parse(MediaStream mediaStream, long totalEndTime, boolean ignoreParent)
    {
        debugDump("parse(), mediaStream %s, endTime %d", mediaStream, totalEndTime);
        List<Segment> segmentList = new ArrayList<>();

        if(mediaStream == null){
            // A null stream gives one segment covering the whole range. It passes true as the
            // third constructor argument, which the other segments get from isVideo(). No
            // representations or references are set for it.
            segmentList.add(new Segment(0, totalEndTime, true));
            return segmentList;
        }

        // The TreeSet keeps boundaries sorted and unique. 0 and totalEndTime are always present,
        // so the segments cover the whole range even when no cut starts at 0.
        SortedSet<Long> timeList = new TreeSet<>();
        timeList.add((long) 0);
        timeList.add(totalEndTime);

        // Generate segments by checking start times and end times
        for (Group group : mediaStream.getGroupList())
        {
            if (group == null) continue;

            Layer layer = group.getLayer();
            if(layer != null) {
                // Both tracks are read into an array so one loop handles them. A missing track is
                // skipped.
                Track[] layerTrackList = new Track[] {layer.getTrack1(), layer.getTrack2()};

                for (int layerTrackIdx = 0; layerTrackIdx < layerTrackList.length; layerTrackIdx ++)
                {
                    Track layerTrack = layerTrackList[layerTrackIdx];
                    if(layerTrack == null) continue;
                    for (Cut cut : layerTrack.getCutList())
                    {
                        if (cut == null) continue;
                        // Disabled cuts still add boundaries here; only the fill pass below skips
                        // them. Because every cut's start and end are boundaries, any cut that
                        // overlaps a segment covers all of it.
                        addTime(timeList, cut);

                        // A PiP animation effect adds boundaries only when it has a GLFX, as
                        // addTime(Effect) returns early otherwise.
                        if (cut instanceof CutPInP) {
                            CutPInP cutPInP = (CutPInP) cut;
                            Effect animationEffect = cutPInP.getAnimationEffect();
                            if (animationEffect != null) {
                                addTime(timeList, animationEffect);
                            }
                        }
                    }
                }
                if(layer.getTransitionList() != null) {
                    for (Transition transition : layer.getTransitionList()) {
                        if (transition == null) continue;
                        // Transitions without a GLFX add no boundaries and so can start or end
                        // inside a segment.
                        addTime(timeList, transition);
                    }
                }
            }

            if (group.getGlobalEffectList() != null)
            {
                for (Effect effect : group.getGlobalEffectList())
                {
                    if (effect == null) continue;

                    addTime(timeList, effect);
                }
            }
        }

        // Create and add segments to segmentList
        long groupSegmentStartTime = -1;
        // Each boundary closes the segment opened by the one before it. Boundaries {0, 2000, 3500,
        // 5000} give segments [0,2000), [2000,3500) and [3500,5000). The -1 start only marks that
        // the first boundary opens a segment without closing one.
        for (Long groupSegmentEndTime : timeList)
        {
            if (groupSegmentStartTime == -1)
            {
                groupSegmentStartTime = groupSegmentEndTime;
                continue;
            }
            // The segment is added to the list before it is filled. Items added later by the
            // helpers go into this same object.
            Segment currSegment = new Segment(groupSegmentStartTime, groupSegmentEndTime, mediaStream.isVideo());
            segmentList.add(currSegment);

            // Maps each group, by instance, to its final representation in this segment. It is
            // passed to checkAndSetGroupRepresentations for video streams.
            Map<Group, SegmentItem> mapRepresentation = new IdentityHashMap<>();

            debugDump("parse(), new segment from (%d ~ %d)",groupSegmentStartTime, (long)groupSegmentEndTime);

            // Group loop
            SegmentItem prevRepresentation = null;

            // Current representation value for group
            SegmentItem currRepresentation;

            // Previous group with a representation
            Group prevGroup = null;

            for (int groupIdx = 0; groupIdx < mediaStream.getGroupList().size(); groupIdx++)
            {
                Group group = mediaStream.getGroupList().get(groupIdx);

                if (group == null) {
                    continue;
                }

                debugDump("parse group %d: %s", groupIdx, group);

                // prevRepresentation is the representation of the last group that had one, so
                // groups without one are skipped over. It starts as null in every segment.
                if(prevGroup != null){
                    prevRepresentation = mapRepresentation.get(prevGroup);
                }

                // Per-group maps from each layer effect instance to the cuts or transitions it
                // covers in this segment. The item lists are built from them after the track and
                // transition loops.
                Map<Effect, List<Cut>> layerEffectCutListMap = new IdentityHashMap<>();
                Map<Effect, List<Transition>> layerEffectTransitionListMap = new IdentityHashMap<>();

                // For multiple items case to add blendingEffect
                List<SegmentItem> groupItemList = new ArrayList<>();

                // Layer
                Layer layer = group.getLayer();
                // Reset for each group. A group with no active cut, transition or effect keeps
                // null and so does not become prevGroup.
                currRepresentation = null;
                if(layer != null) {
                    Track[] layerTrackList = new Track[]{layer.getTrack1(), layer.getTrack2()};

                    for (int layerTrackIdx = 0; layerTrackIdx < layerTrackList.length; layerTrackIdx++)
                    {
                        Track layerTrack = layerTrackList[layerTrackIdx];
                        if (layerTrack == null) continue;

                        // Track
                        for (Cut cut : layerTrack.getCutList())
                        {
                            // Disabled and null cuts get no items in any segment, though their
                            // times still split the segments.
                            if (cut == null || cut.getEnableStatus() == false) continue;

                            long cutStartTime = cut.getStartTime();
                            long cutEndTime = cut.getEndTime();
                            if (!intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, cutStartTime, cutEndTime)){
                                continue;
                            }

                            debugDump("parse cut %s", cut);

                            // Add background in segment
                            if(cut.getInstaFillBackground() != null) {
                                addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, parseAndAddInstaFillBackground(cut), null);
                            }

                            // Stays null except for a PiP cut whose animation effect overlaps the
                            // segment. In that case it holds just that effect, whether or not it
                            // is a mask.
                            List<Effect> cutEffectList = null;
                            if (cut instanceof CutPInP)
                            {
                                CutPInP cutPInP = (CutPInP)cut;
                                Effect maskFx = cutPInP.getAnimationEffect();
                                if (maskFx != null)
                                {
                                    long maskEffectStartTime = maskFx.getStartTime();
                                    long maskEffectEndTime = maskFx.getEndTime();
                                    if (intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, maskEffectStartTime, maskEffectEndTime))
                                    {
                                        // A mask animation effect with a texture gets its texture
                                        // cut added to the segment before the PiP cut itself.
                                        if (maskFx instanceof EffectMask)
                                        {
                                            // Add background in segment
                                            if (((EffectMask) maskFx).getMaskTexture() != null) {
                                                addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, parseAndAddMaskTexture((EffectMask) maskFx), null);
                                            }
                                        }
                                        cutEffectList = new ArrayList<>();
                                        cutEffectList.add(maskFx);
                                    }
                                }
                            }


                            // For titles, the mask texture is added only when getTitleEffect() is
                            // null and the mask overlaps the segment. An APNG background cut is
                            // added whenever the title data has a background file path.
                            if (cut instanceof CutTitle) {
                                CutTitle cutTitle = (CutTitle) cut;
                                EffectMask maskFx = cutTitle.getMaskEffect();
                                MediaTitle titleMedia = (MediaTitle) cutTitle.getMedia();
                                if (maskFx != null && titleMedia.getTitleData().getTitleEffect() == null) {
                                    long maskEffectStartTime = maskFx.getStartTime();
                                    long maskEffectEndTime = maskFx.getEndTime();
                                    // Add mask texture in segment
                                    if (intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, maskEffectStartTime, maskEffectEndTime)
                                            && maskFx.getMaskTexture() != null)
                                    {
                                        addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, parseAndAddMaskTexture(maskFx), null);
                                    }
                                }
                                String backgroundFilePath = titleMedia.getTitleData().getBackgroundFilePath();
                                if (backgroundFilePath != null) {
                                    addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, parseAndAddAPNGBackground(backgroundFilePath, cutTitle), null);
                                }
                            }

                            // Mask effects in the cut's own effect list only add texture cuts
                            // here. The effects themselves are not put into cutEffectList.
                            if (cut.getEffectList() != null)
                            {
                                for (Effect maskFx : cut.getEffectList())
                                {
                                    if (maskFx instanceof EffectMask)
                                    {
                                        long maskEffectStartTime = maskFx.getStartTime();
                                        long maskEffectEndTime = maskFx.getEndTime();
                                        // Add mask effect if it is in group time range
                                        if (!intervalOverlap(groupSegmentStartTime, (long)groupSegmentEndTime, maskEffectStartTime, maskEffectEndTime))
                                        {
                                            continue;
                                        }

                                        // Add mask texture in segment
                                        if (((EffectMask) maskFx).getMaskTexture() != null)
                                        {
                                            addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, parseAndAddMaskTexture((EffectMask) maskFx), null);
                                        }
                                    }
                                }
                            }

                            // Check Layer Effects
                            if (layer.getEffectList() != null)
                            {
                                // Each layer effect overlapping the segment records this cut.
                                // Layer effect times are not boundaries, so any partial overlap
                                // counts.
                                for (Effect effect : layer.getEffectList())
                                {
                                    if (effect == null) continue;

                                    long layerEffectStartTime = effect.getStartTime();
                                    long layerEffectEndTime = effect.getEndTime();
                                    if (intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, layerEffectStartTime, layerEffectEndTime))
                                    {
                                        addCutPerLayerEffect(layerEffectCutListMap, effect, cut);
                                    }
                                }
                            }

                            // Audio and compose cuts have their own builders. A compose cut builds
                            // its stack on top of prevRepresentation, the previous group's
                            // representation. Every other cut type becomes a plain SegmentCut.
                            SegmentItem item = null;
                            if (cut instanceof CutAudio)
                            {
                                item = addAudioToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, (CutAudio) cut, cutEffectList);
                            }
                            else if (cut instanceof CutCompose)
                            {
                                item = addComposeToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, (CutCompose) cut, prevRepresentation, cutEffectList);
                            }
                            else
                            {
                                item = addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, cut, cutEffectList);
                            }

                            // The representation follows the last cut added. With several cuts,
                            // track 2's cuts come after track 1's, and the blending chain below
                            // decides the final one.
                            groupItemList.add(item);
                            currRepresentation = item;
                        }  // end of Group track cut loop
                    }

                    // Runs only when the layer has a transition list. In that case the multi-cut
                    // blending in the else branch is skipped, even if no transition overlaps this
                    // segment.
                    if (layer.getTransitionList() != null)
                    {
                        for (Transition transition : layer.getTransitionList())
                        {
                            if (transition == null) continue;

                            if (!intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, transition.getStartTime(), transition.getEndTime()))
                            {
                                continue;
                            }

                            List<SegmentItem> segmentItemListForTransition = new ArrayList<>();
                            for (Cut cut : transition.getCutList())
                            {
                                if (cut == null) continue;

                                boolean isExist = false;
                                // Every SegmentCut in the segment that wraps this exact cut
                                // instance is collected, including those added by earlier groups.
                                for (SegmentItem item : currSegment.getItemList())
                                {
                                    if (item == null) continue;
                                    if (item instanceof SegmentCut && ((SegmentCut) item).getCut() == cut)
                                    {
                                        segmentItemListForTransition.add(item);
                                        isExist = true;
                                    }
                                }

                                if (!isExist)
                                {
                                    // Create a new cut
                                    long transitionStartTime = transition.getStartTime();
                                    long transitionEndTime = transition.getEndTime();
                                    // Picks the frame the virtual cut is held at. Example: a
                                    // transition from 1000 to 3000 has midpoint 2000. A segment
                                    // starting at 1000 uses the cut's mark-in time; a segment
                                    // starting at 2000 uses its mark-out time. The midpoint uses
                                    // long division, which truncates.
                                    long cutFrameTimeUs = (groupSegmentStartTime < (transitionStartTime + transitionEndTime) / 2) ? cut.getMarkInTime() : cut.getMarkOutTime();
                                    Cut newCut = createVirtualCut(cut,cutFrameTimeUs, groupSegmentStartTime, (long) groupSegmentEndTime);

                                    // A virtual cut's insta-fill background gets the virtual cut's
                                    // own times, which are the segment's.
                                    if (newCut.getInstaFillBackground() != null) {
                                        addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, parseAndAddInstaFillBackground(newCut), null);
                                    }

                                    // The virtual cut's item is built first, so the same instance
                                    // goes into both the transition's list and the segment.
                                    SegmentCut itemNew = new SegmentCut(newCut, groupSegmentStartTime, (long) groupSegmentEndTime, null);

                                    segmentItemListForTransition.add(itemNew);
                                    addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, itemNew);
                                }
                            }

                            // Adjust transition time
                            if (transition.getStartTime() != groupSegmentStartTime)
                            {
                                // When the segment starts inside the transition, a new Transition
                                // replaces the loop variable. It has the same times, the GLFX's
                                // copy() and a new list holding the same cuts. setBoundEffect
                                // below then writes to this new object, not to the shared one, so
                                // each segment keeps its own bounds. A segment starting at the
                                // transition's start uses the original.
                                Transition transitionNew = new Transition();
                                transitionNew.setStartTime(transition.getStartTime());
                                transitionNew.setEndTime(transition.getEndTime());
                                if (transition.getGLFX() != null) {
                                    transitionNew.setGLFX(transition.getGLFX().copy());
                                }
                                transitionNew.setCutList(new ArrayList<>(transition.getCutList()));
                                transition = transitionNew;
                            }

                            debugDump("parse transition %s", transition);

                            // Transition effect
                            long transitionDuration = transition.getEndTime() - transition.getStartTime();
                            // Turns the segment's edges into fractions of the transition. Example:
                            // a transition from 1000 to 3000 (duration 2000) and a segment from
                            // 2000 to 3000 give bounds 0.5 to 1.0.
                            float transitionEffectStartTime = (float)(groupSegmentStartTime - transition.getStartTime()) / transitionDuration;
                            float transitionEffectEndTime = (float)((long)groupSegmentEndTime - transition.getStartTime()) / transitionDuration;
                            transition.setBoundEffect(transitionEffectStartTime, transitionEffectEndTime);

                            // Check Layer Effects
                            if(layer.getEffectList() != null) {
                                // Records this transition under each overlapping layer effect.
                                // When it is a new object, the recorded one matches the
                                // SegmentTransition built from it below.
                                for (Effect effect : layer.getEffectList()) {
                                    if (effect == null) continue;

                                    long layerEffectStartTime = effect.getStartTime();
                                    long layerEffectEndTime = effect.getEndTime();
                                    if (intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, layerEffectStartTime, layerEffectEndTime)) {
                                        addTransitionPerLayerEffect(layerEffectTransitionListMap, effect, transition);
                                    }
                                }
                            }

                            // The representation becomes the transition item, so with several
                            // overlapping transitions the last one wins.
                            SegmentTransition itemTransition = addToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, transition, segmentItemListForTransition);

                            currRepresentation = itemTransition;
                        }  // end of Group track transition loop
                    }
                    else
                    {
                        // Multiple items add blendingEffect
                        if(groupItemList.size() > 1) {

                            // Several cuts in a group whose layer has no transition list are
                            // chained like compose children, starting from the previous group's
                            // representation. Example: previous P and items A, B give Blend(P,A),
                            // then Blend(Blend(P,A),B). With no P the result is Blend(A,B). The
                            // result is a blending, so the null-effect blending step further down
                            // is skipped.
                            debugDump("parse group %s, multiple items case (count %d)", group, groupItemList.size());

                            SegmentItem prevItem = null;
                            if(prevGroup != null) {
                                prevItem = mapRepresentation.get(prevGroup);
                            }
                            debugDump("prevItem %s from prevGroup",prevItem, prevGroup);

                            for (int itemIdx = 0; itemIdx < groupItemList.size(); itemIdx++) {
                                SegmentItem item = groupItemList.get(itemIdx);
                                debugDump("groupItem %d: %s", itemIdx, item);

                                SegmentItem temp = item;
                                item = addBlending(null, prevItem, item, currSegment, groupSegmentStartTime, (long) groupSegmentEndTime);
                                prevItem = (item != null) ? item : temp;
                            }

                            debugDump("update currRepresentation as %s", prevItem);
                            currRepresentation = prevItem;
                        }
                    }

                    // Check Layer Effects
                    if(layer.getEffectList() != null) {
                        // Each overlapping layer effect wraps its transitions if any were recorded
                        // for it, otherwise its cuts. Every SegmentTransition or SegmentCut in the
                        // segment holding the same instance is included. Each SegmentLayerEffect
                        // becomes the representation in turn, so the last one wins; they are not
                        // nested.
                        for (Effect layerEffect : layer.getEffectList()) {
                            if (layerEffect == null) continue;

                            long layerEffectStartTime = layerEffect.getStartTime();
                            long layerEffectEndTime = layerEffect.getEndTime();
                            if (intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, layerEffectStartTime, layerEffectEndTime))
                            {
                                debugDump("parse layer effect %s", layerEffect);
                                List<SegmentItem> layerEffectItemList = new ArrayList<>();

                                List<Transition> transitionList = layerEffectTransitionListMap.get(layerEffect);
                                if (transitionList != null && transitionList.size() > 0)
                                {
                                    for (Transition transition : transitionList)
                                    {
                                        if (transition == null) continue;

                                        for (SegmentItem item : currSegment.getItemList())
                                        {
                                            if (item == null) continue;
                                            if (item instanceof SegmentTransition && ((SegmentTransition) item).getTransition() == transition)
                                            {
                                                layerEffectItemList.add(item);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    List<Cut> cutList = layerEffectCutListMap.get(layerEffect);
                                    if (cutList != null)
                                    {
                                        for (Cut cut : cutList)
                                        {
                                            if (cut == null) continue;

                                            for (SegmentItem item : currSegment.getItemList())
                                            {
                                                if (item == null) continue;
                                                if (item instanceof SegmentCut && ((SegmentCut) item).getCut() == cut)
                                                {
                                                    layerEffectItemList.add(item);
                                                }
                                            }
                                        }
                                    }
                                }

                                SegmentLayerEffect item = addLayerEffectToSegment(currSegment, groupSegmentStartTime, (long) groupSegmentEndTime, layerEffect, layerEffectItemList);
                                currRepresentation = item;
                            }
                        }
                    }
                }

                // Logs the group, its representation and how many blending effects it has. Nothing
                // is changed here.
                debugDump("parse group %s, currRepresentation %s, blending count %d",group, currRepresentation, group.getBlendingEffectList()!=null ? group.getBlendingEffectList().size() : 0);

                // Detect particle in current group case
                if(currRepresentation != null){
                    if(currRepresentation instanceof SegmentCut){
                        SegmentCut cut = (SegmentCut) currRepresentation;

                        if(cut.getCut().getMedia() instanceof MediaParticle){
                            debugDump("parse GroupBlendingEffect, find particle for curr group %s", group);
                        }else if(cut.getCut().getMedia() instanceof MediaTitle){
                            // Check if MediaTitle has titleEffect name
                            MediaTitle mediaTitle = (MediaTitle) cut.getCut().getMedia();
                            String titleEffect = mediaTitle.getTitleData().getTitleEffect();
                            if(titleEffect != null && !titleEffect.isEmpty()){
                                debugDump("parse GroupBlendingEffect, find titleEffect %s for curr group %s", titleEffect, group);
                            }
                        }
                    }else if(currRepresentation instanceof SegmentBlending){
                        debugDump("parse GroupBlendingEffect, find blending for curr group %s", group);
                    }
                }

                // Group blending effects are matched by overlap only; their times are not
                // boundaries. If the representation is already a blending, only its GLFX is
                // swapped for the effect's. Otherwise the previous and current representations are
                // blended with this effect. So with two overlapping effects, the second one
                // normally just replaces the GLFX set by the first.
                if (group.getBlendingEffectList() != null)
                {
                    for (Effect blendingEffect : group.getBlendingEffectList())
                    {
                        debugDump("parse GroupBlendingEffect, effect %s", blendingEffect);
                        if (blendingEffect == null) continue;

                        long blendingEffectStartTime = blendingEffect.getStartTime();
                        long blendingEffectEndTime = blendingEffect.getEndTime();
                        if (intervalOverlap(groupSegmentStartTime, (long) groupSegmentEndTime, blendingEffectStartTime, blendingEffectEndTime))
                        {
                            if(currRepresentation instanceof SegmentBlending){
                                debugDump("parse GroupBlendingEffect, update blendingEffect %s, to currRepresentation %s", blendingEffect, currRepresentation);
                                ((SegmentBlending)currRepresentation).setGLFX(blendingEffect.getGLFX());
                            }else {
                                debugDump("parse GroupBlendingEffect, blendingEffect %s, for prev group %s and curr group %s", blendingEffect, prevGroup, group);
                                SegmentItem item = addBlending(blendingEffect, prevRepresentation, currRepresentation, currSegment, groupSegmentStartTime, (long) groupSegmentEndTime);
                                if (item != null) {
                                    currRepresentation = item;
                                }
                            }
                        }
                    }
                }

                // Runs when no blending came out of the steps above. A SegmentCut with backgrounds
                // goes over a blank color cut. Anything else is blended with the previous
                // representation using a null effect, which stays without a GLFX until
                // parseAndEnableFormerBlending settles it. When currRepresentation is null,
                // addBlending makes nothing, but its call on prevRepresentation can still settle a
                // pending blending there.
                if(!(currRepresentation instanceof SegmentBlending)){

                    debugDump("parse null GroupBlendingEffect case");

                    // Check before addBlending
                    boolean forceBlendingBackground = false;
                    if(currRepresentation != null && currRepresentation instanceof SegmentCut){
                        SegmentCut cut =  (SegmentCut) currRepresentation;

                        int backGroundCount = cut.getBackgroundList().size();

                        if(backGroundCount > 0){
                            forceBlendingBackground = true;
                            debugDump("need to force blending for currRepresentation %s, backGroundCount %d", currRepresentation, cut.getBackgroundList().size());
                        }
                    }

                    SegmentItem item;
                    if(forceBlendingBackground == true){
                        debugDump("forceBlendingWithBlank for currRepresentation %s", currRepresentation);
                        item = forceBlendingWithBlank(currRepresentation, currSegment, groupSegmentStartTime, (long) groupSegmentEndTime);
                    }else{
                        debugDump("add GroupBlendingEffect [NULL], for prevRepresentation %s and currRepresentation %s", prevRepresentation, currRepresentation);
                        item = addBlending(null, prevRepresentation, currRepresentation, currSegment, groupSegmentStartTime, (long) groupSegmentEndTime);
                    }
                    if (item != null) {
                        currRepresentation = item;
                    }
                }

                // check null blending case
                if(!(currRepresentation instanceof SegmentBlending)){
                    // A particle or title that has just taken the previous representation as its
                    // background lands here, because addBlending returned null for it. It is then
                    // wrapped over a blank color cut.
                    if(currRepresentation instanceof SegmentCut) {
                        SegmentCut cut = (SegmentCut) currRepresentation;
                        if (cut.getBackgroundList().size() > 0)
                        {
                            debugDump("need to force blending for currRepresentation %s, backGroundCount %d", currRepresentation, cut.getBackgroundList().size());
                            SegmentItem item = forceBlendingWithBlank(currRepresentation, currSegment, groupSegmentStartTime, (long) groupSegmentEndTime);
                            if (item != null) {
                                currRepresentation = item;
                            }
                        }
                    }
                }

                // Global effects
                List<Effect> globalEffectList = group.getGlobalEffectList();
                // Global effects nest. Each one wraps the current representation, and the result
                // becomes the new representation, so two effects give G2(G1(rep)). With no current
                // representation the previous group's is used. With neither, a new color cut is
                // built over the effect's own times, not the segment's.
                if (globalEffectList != null)
                {
                    // Global effect may be used to add background color
                    for (Effect globalEffect : globalEffectList)
                    {
                        if (globalEffect == null) continue;

                        long globalEffectStartTime = globalEffect.getStartTime();
                        long globalEffectEndTime = globalEffect.getEndTime();
                        if (!intervalOverlap(groupSegmentStartTime, (long)groupSegmentEndTime, globalEffectStartTime, globalEffectEndTime))
                        {
                            continue;
                        }

                        debugDump("parse global effect %s", globalEffect);
                        // Global effect applies on current or previous SegmentItem
                        List<SegmentItem> layerEffectItemList = new ArrayList<>();

                        if (currRepresentation != null)
                        {
                            debugDump("  try currRepresentation %s", currRepresentation);
                            // parseAndEnableFormerBlending settles a pending blending first, and
                            // its result is what the effect wraps.
                            layerEffectItemList.add(parseAndEnableFormerBlending(currSegment, currRepresentation));
                        }
                        else if (prevRepresentation != null)
                        {
                            debugDump("  try prevRepresentation %s", prevRepresentation);
                            layerEffectItemList.add(parseAndEnableFormerBlending(currSegment, prevRepresentation));
                        }
                        else
                        {
                            debugDump("  no valid representation, try to add a BackGround colo");
                            long globalEffectStart = globalEffect.getStartTime();
                            long globalEffectEnd = globalEffect.getEndTime();
                            SegmentCut itemNew = addToSegment(currSegment, globalEffectStart, globalEffectEnd, createBackgroundColor(0xff000000, globalEffectStart, globalEffectEnd), null);
                            layerEffectItemList.add(itemNew);
                        }

                        SegmentItem item = addLayerEffectToSegment(currSegment, globalEffect.getStartTime(), globalEffect.getEndTime(), globalEffect, layerEffectItemList);
                        currRepresentation = item;
                        debugDump("parse global effect, add layerEffect %s", item);
                    }
                }
                // A group with a representation becomes the previous group
                if(currRepresentation != null){
                    // Only groups with a representation are entered in the map, tagged as its
                    // represented group, and become prevGroup for the next group.
                    mapRepresentation.put(group, currRepresentation);
                    currRepresentation.setRepresentedGroup(group);
                    debugDump("parse group %d: %s, done with representation %s", groupIdx, group, currRepresentation);
                    prevGroup = group;
                }else{
                    debugDump("parse group %d: %s, ignored with null representation", groupIdx, group);
                }
            }  // end of Group loop

            // Hit-test representations are recorded only for video streams.
            if(mediaStream.isVideo()){
                checkAndSetGroupRepresentations(currSegment, mapRepresentation);
            }
            // The segment's end becomes the next segment's start, so segments meet with no gaps.
            groupSegmentStartTime = (long) groupSegmentEndTime;
        }

        // References are linked only after every segment of this stream is built, since each
        // segment is matched against the one before it.
        checkReferenceCut(segmentList, ignoreParent);

        debugDump("parse(), mediaStream %s, endTime %d, done", mediaStream, totalEndTime);

        return segmentList;
    }

    /**
     * Computes one shared end time, so all streams' segments span the same range, then parses each
     * stream in order. The result lists match mediaStreamList index for index. Example: streams
     * ending at 8000 and 12000 are both parsed over 0..12000, and the first gets a final segment
     * from 8000 to 12000 with none of its cuts in it.
     */
    public static List<List<Segment>> parseAll(List<MediaStream> mediaStreamList, boolean ignoreParent)
    {
        // Get ending of the largest group in all MediaStreams
        long totalEndTime = 0;
        for (MediaStream mediaStream : mediaStreamList)
        {
            long endTime = getEndTime(mediaStream);
            totalEndTime = Math.max(totalEndTime, endTime);
        }

        // getEndTime never returns less than 0, so 0 here means nothing in any stream has an end
        // time. The fixed positive end keeps the boundary set at two or more values, giving at
        // least one segment.
        if (totalEndTime == 0)
        {
            // Segments needs to have a positive time interval
            totalEndTime = 100000;
        }

        List<List<Segment>> fullSegmentList = new ArrayList<>();
        // Parse MediaStream one by one
        for (MediaStream mediaStream : mediaStreamList)
        {
            List<Segment> mediaStreamSegmentList = parse(mediaStream, totalEndTime, ignoreParent);
            fullSegmentList.add(mediaStreamSegmentList);
        }

        dumpSegments(fullSegmentList);

        return fullSegmentList;
    }

    /**
     * Builds the title's APNG background cut once and stores it on the title; later segments reuse
     * it. The cut spans the title's own start and end, not the segment's, so the same instance is
     * added to every segment the title covers.
     */
    private static CutBackground parseAndAddAPNGBackground(String path, CutTitle cutTitle){
        CutBackground cutBackground = cutTitle.getAPNGBackgroundCut();
        if(cutBackground == null) {
            CutBackground backgroundCut = createAPNGBackgroundCut(path, cutTitle.getStartTime(), cutTitle.getEndTime());
            cutTitle.addAPNGBackgroundCut(backgroundCut);
            debugDump("parseAndAddAPNGBackground(), create apngBackgroundCut %s, for cut %s", backgroundCut, cutTitle);
            return backgroundCut;
        } else {
            debugDump("parseAndAddAPNGBackground(), reuse apngBackgroundCut %s, for cut %s", cutBackground, cutTitle);
            return cutBackground;
        }
    }

    /**
     * Builds the insta-fill background cut once per cut and stores it on that cut. Later segments
     * get the same instance back. It spans the cut's own times.
     */
    private static CutBackground parseAndAddInstaFillBackground(Cut cut){
        CutBackground cutBackground = cut.getInstaFillBackgroundCut();
        if(cutBackground == null){
            CutBackground backgroundCut = createBackgroundCut(cut.getInstaFillBackground(), cut.getStartTime(), cut.getEndTime());
            cut.addInstaFillBackgroundCut(backgroundCut);
            debugDump("parseAndAddInstaFillBackground(), create instaFillBackgroundCut %s, for cut %s", backgroundCut, cut);
            return backgroundCut;
        } else {
            debugDump("parseAndAddInstaFillBackground(), reuse instaFillBackgroundCut %s, for cut %s", cutBackground, cut);
            return cutBackground;
        }
    }

    /**
     * Builds the mask texture cut once per mask effect and stores it on the effect. It spans the
     * effect's times and carries the effect's GLFX as its mask GLFX. Only video textures also take
     * the effect's mark-in, mark-out and easing flags.
     */
    private static CutMaskTexture parseAndAddMaskTexture(EffectMask maskFx){
        CutMaskTexture cutMaskTexture = maskFx.getMaskTextureCut();
        if(cutMaskTexture == null){
            cutMaskTexture = new CutMaskTexture();
            Media maskTexture = maskFx.getMaskTexture();
            cutMaskTexture.setMedia(maskTexture);
            cutMaskTexture.setStartTime(maskFx.getStartTime());
            cutMaskTexture.setEndTime(maskFx.getEndTime());
            if (maskTexture instanceof MediaVideo) {
                cutMaskTexture.setMarkInTime(maskFx.getMarkInTime());
                cutMaskTexture.setMarkOutTime(maskFx.getMarkOutTime());
                cutMaskTexture.setEaseIn(maskFx.isEaseIn());
                cutMaskTexture.setEaseOut(maskFx.isEaseOut());
            }
            cutMaskTexture.enableSnapshotForRepresentation(false);
            cutMaskTexture.setMaskGLFX(maskFx.getGLFX());

            maskFx.addMaskTextureCut(cutMaskTexture);
            debugDump("parseAndAddMaskTexture(), create maskTextureCut %s, for effect %s", cutMaskTexture, maskFx);
        } else {
            debugDump("parseAndAddMaskTexture(), reuse maskTextureCut %s, for maskFx %s", cutMaskTexture, maskFx);
        }
        return cutMaskTexture;
    }

    /**
     * Settles a blending that still has no GLFX before it is used as input to another item. Null
     * gives null. Items that are not blendings, and blendings that already have a GLFX, come back
     * unchanged. Every blending built in this class holds exactly two items: slot 0 is the former
     * item and slot 1 is what was currItem when it was built.
     */
    private static SegmentItem parseAndEnableFormerBlending(Segment segment, SegmentItem item){

        if(item == null ){
            return null;
        }

        // Current item is combine blending
        debugDump("parseAndEnableFormerBlending(), check SegmentItem %s", item.toString());
        if(item instanceof SegmentBlending) {
            SegmentBlending blending = (SegmentBlending) item;
            if(blending.getGLFX() == null){

                SegmentCut itemParticle = null;
                SegmentCut itemTitle = null;
                // Despite its name, this is slot 1, the item that was current when the blending
                // was made.
                SegmentItem firstItem = blending.getSegmentItemList().get(1);

                // Check if current blending Segment has secondary SegmentCut
                if (firstItem instanceof SegmentCut) {
                    SegmentCut firstCut = (SegmentCut) firstItem;
                    if (firstCut.getCut().getMedia() instanceof MediaParticle) {
                        itemParticle = firstCut;
                    } else if (firstCut.getCut().getMedia() instanceof MediaTitle) {
                        String titleEffect = ((MediaTitle) firstCut.getCut().getMedia()).getTitleData().getTitleEffect();
                        if (titleEffect != null && !titleEffect.isEmpty()) {
                            itemTitle = firstCut;
                        }
                    }
                }

                // Particle and title case
                // Adjust segment hierarchy
                if(itemParticle != null && itemParticle.getBackgroundList().size() == 0){
                    debugDump("parseAndEnableFormerBlending(), found particle %s", itemParticle.toString());
                    itemParticle.addBackground(parseAndEnableFormerBlending(segment, blending.getSegmentItemList().get(0)));
                    segment.removeItem(item);
                    return itemParticle;
                }else if(itemTitle != null && itemTitle.getBackgroundList().size() == 0 ){
                    debugDump("parseAndEnableFormerBlending(), found titleEffect %s", itemTitle.toString());
                    itemTitle.addBackground(parseAndEnableFormerBlending(segment, blending.getSegmentItemList().get(0)));
                    segment.removeItem(item);
                    return itemTitle;
                }else{
                    debugDump("parseAndEnableFormerBlending(), enable SegmentItem %s as normal blending", blending.toString());
                    // Otherwise the blending gets the BlendingTransition GLFX from GLFXManager and
                    // so becomes active.
                    blending.setGLFX(GLFXManager.getEffect("private_", "BlendingTransition"));

                    SegmentItem firstItemOfBlending = blending.getSegmentItemList().get(0);

                    if (firstItemOfBlending != null)
                    {
                        // The former item is settled recursively, so a chain of pending blendings
                        // is enabled down to its bottom. Slot 0 then holds whatever that call
                        // returns.
                        SegmentItem item3 = parseAndEnableFormerBlending(segment, firstItemOfBlending);
                        blending.getSegmentItemList().set(0, item3);
                    }
                    else
                    {
                        // A null former item is replaced by a new color background cut over the
                        // blending's times. That cut is then moved to the position just before the
                        // blending in the segment's item list. Example: [X, B, Bg] becomes [X, Bg,
                        // B].
                        long segmentStartTime = blending.getStartTime();
                        long segmentEndTime = blending.getEndTime();
                        SegmentCut itemBackground = addToSegment(segment, segmentStartTime, segmentEndTime, createBackgroundColor(0xff000000, segmentStartTime, segmentEndTime), null);
                        blending.getSegmentItemList().set(0, itemBackground);
                        List<SegmentItem> itemList = segment.getItemList();
                        itemList.remove(itemList.indexOf(itemBackground));
                        itemList.add(itemList.indexOf(blending), itemBackground);
                        debugDump("parseAndEnableFormerBlending(), set backgroundColor to SegmentItem %s", blending.toString());
                    }
                }
            }
        }

        return item;
    }

    /**
     * Builds a SegmentTransition from the transition and its items and adds it to the segment. The
     * times are not passed to the item.
     */
    private static SegmentTransition addToSegment(Segment segment, long startTime, long endTime, Transition transition, List<SegmentItem> itemList)
    {
        SegmentTransition item = new SegmentTransition(transition, itemList);
        segment.addItem(item);
        debugLog("addToSegment: " + item);
        return item;
    }

    /**
     * A transition without a GLFX adds no boundaries. The contains checks only stop repeated log
     * lines, since the set ignores duplicates anyway.
     */
    private static void addTime(SortedSet<Long> timeList, Transition transition)
    {
        if(transition.getGLFX() == null){
            return;
        }

        if (!timeList.contains(transition.getStartTime()))
        {
            debugLog("addTime: " + transition.getStartTime() + " " + transition.getGLFX().getName());
            timeList.add(transition.getStartTime());
        }
        if (!timeList.contains(transition.getEndTime()))
        {
            debugLog("addTime: " + transition.getEndTime() + " " + transition.getGLFX().getName());
            timeList.add(transition.getEndTime());
        }
    }

    /**
     * Wraps a cut with its optional effect list in a SegmentCut over startTime..endTime, adds it
     * to the segment, and returns it so callers can chain it into blendings.
     */
    private static SegmentCut addToSegment(Segment segment, long startTime, long endTime, Cut cut, List<Effect> effectList)
    {
        SegmentCut item = new SegmentCut(cut, startTime, endTime, effectList);
        segment.addItem(item);
        debugLog("addToSegmentItemList: " + item);
        return item;
    }

    /**
     * blendingEffect may be null. The blending is then added without a GLFX until
     * parseAndEnableFormerBlending or a group blending effect gives it one.
     */
    private static SegmentBlending addToSegment(Segment segment, long startTime, long endTime, Effect blendingEffect, List<SegmentItem> itemList)
    {
        SegmentBlending item = new SegmentBlending(blendingEffect, startTime, endTime, itemList);
        segment.addItem(item);
        debugLog("addToSegmentItemList: " + item);
        return item;
    }

    /**
     * Like the Transition overload: an effect without a GLFX adds no boundaries. This covers PiP
     * animation effects and global effects.
     */
    private static void addTime(SortedSet<Long> timeList, Effect effect)
    {
        if(effect.getGLFX() == null){
            return;
        }

        if (!timeList.contains(effect.getStartTime()))
        {
            debugLog("addTime: " + effect.getStartTime() + " " + effect.getGLFX().getName());
            timeList.add(effect.getStartTime());
        }
        if (!timeList.contains(effect.getEndTime()))
        {
            debugLog("addTime: " + effect.getEndTime() + " " + effect.getGLFX().getName());
            timeList.add(effect.getEndTime());
        }
    }
}
