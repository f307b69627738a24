/*
 * Task list that also carries an editor configuration, an effect category and an enabled flag;
 * handleEditorCategory acts only when the category is EDITOR and items is non-null and non-empty.
 */
package app.tasks2;

import app.callback.EditorConfig;

import android.content.Context;

import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.List;

public final class EditorTaskList extends BaseTaskList{

	public EditorConfig config; 
	public BaseEffectViewGroup.Category category; 
	public boolean enabled; 

	public EditorTaskList(Context cntx) 
	{
		super(cntx);
	}
	
	public final void handleEditorCategory() 
	{
		if(category == BaseEffectViewGroup.Category.EDITOR) {
			List list = this.items;
			if(list != null && list.size() > 0) {
				int lastIndex = this.items.size() - 1;
				throw null;
			}
		}
	}


}
