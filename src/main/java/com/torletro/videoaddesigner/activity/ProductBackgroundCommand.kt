package com.torletro.videoaddesigner.activity

import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
import com.torletro.videoaddesigner.util.ProjectManager
import kotlin.jvm.internal.Ref

/*
    执行命令(doCommand()):
    替换选中区域的片段，更新拼图轨道片段的文件路径和变换参数，
    并将新的产品背景参数设置到项目项。

    撤销命令(undoCommand()):
    执行与doCommand()相反的操作，恢复原始片段、拼图轨道片段的文件路径和变换参数，
    以及旧的产品背景参数。
 */
class ProductBackgroundCommand(
    private val oldRef: Ref.ObjectRef<MovieEffectClip?>,
    private val clipRef: Ref.ObjectRef<TimelinePiPClip?>,
    private val projectItem: ProjectItem,
    private val productId: String,
    private val productTags: List<String>,
    private val productCategory: String,
    private val activity: VADEditActivity,
    private val trackIndex: Int,

    // Parameters needed for new state (to be applied)
    private val newFilePath: String?,
    private val newParams: KenBurnsParams?,

    // Parameters needed for old state (to be restored)
    private val newClip: MovieEffectClip?,
    private val oldProductId: String,
    private val oldTags: List<String>,
    private val oldCategory: String,
    private val oldFilePath: String?,
    private val oldParams: KenBurnsParams?
) : UndoRedoCommand {

    // 刷新时间轴面板 更新项目 更新缩略图
    private fun refreshTimeline() {
        // Marks the scene dirty before refreshing, so the timeline and saved project pick up the
        // changed clip.
        activity.sceneEditor.markSceneDirty(trackIndex, true)
        activity.refreshSceneView(trackIndex)
        ProjectManager.instance.saveProjectFile(activity.sceneEditor, activity)
        activity.updateCurrentThumbnail()
    }

    // Apply the changes (for both "do" and "redo")
    override fun doCommand() {
        //替换选中区域的片段
        oldRef.element?.let {
            // On do, the clip in oldRef is placed into the track; on undo, newClip is placed back,
            // so the two must refer to the swapped clips.
            activity.sceneEditor.replaceSubItem(it, trackIndex, false)
        }

        //更新拼图轨道片段
        clipRef.element?.let { clip ->
            clip.setFilePath(newFilePath)
            // A null transform leaves the clip's current transform in place; only the file path is
            // changed.
            newParams?.let {
                clip.setFirstTransform(it)
                // Effect parameters are synced after each transform change so they match it.
                clip.syncEffectParams()
            }
            // ProductId is managed by the ProjectItem, not the clip itself directly in this command
        }

        //设置新的产品背景参数到项目项 设置新的背景图属性
        projectItem.setProductBackgroundParameters(productId, productTags, productCategory)

        //更新时间轴显示
        refreshTimeline()
    }

    // Revert the changes (for "undo")
    override fun undoCommand() {
        //替换回原始片段
        newClip?.let {
            // Undo mirrors doCommand: clip swap, then path and transform, then project item
            // parameters, then refresh.
            activity.sceneEditor.replaceSubItem(it, trackIndex, false)
        }

        // Restore previous values to the PiP clip 定位并恢复拼图轨道片段
        clipRef.element?.let { clip ->
            clip.setFilePath(oldFilePath)
            oldParams?.let {
                clip.setFirstTransform(it)
                clip.syncEffectParams()
            }
            // ProductId is managed by the ProjectItem
        }
        //恢复旧的产品背景参数到项目项
        projectItem.setProductBackgroundParameters(oldProductId, oldTags, oldCategory)

        //更新时间轴显示
        refreshTimeline()
    }
}
