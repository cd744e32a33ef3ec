/*
 * Holds ProtectedPersonItemModel records in a list and feeds them to an Android list view, one row
 * per record with its name, telephone and a bitmap that BaseHelper.getpersonBitmap makes from the
 * name. The model methods add, update or remove records, and the BaseAdapter overrides read the
 * same list. None of the model methods calls notifyDataSetChanged, so the caller must call it
 * afterwards for the view to redraw.
 */
package com.example.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cdbase.BaseHelper;
import com.example.cdnx.R;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private Context context;
	public List<ProtectedPersonItemModel> data;
	
	public ListViewAdapter(Context context) 
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = new ArrayList<ProtectedPersonItemModel>();
	};
	
	//添加模型到集合中
	public void AddModel(ProtectedPersonItemModel e)
	{
		data.add(e);
	};
	
	//清空集合中的模型
	public void ClearModel()
	{
		data.clear();
	};

	//当人员信息改变时，改变相对应的模型
    public void ChangedModel(String message)
    {
    	
        // Needs six comma-separated fields ordered id, name, sex, telephone, number, company, or
        // the indexing below throws. split drops trailing empty fields, so an empty company field
        // also throws. For "id7,nm,sx,tel,num,co", the record with UserId "id7" gets Sex "sx" and
        // Telphone "tel".
        String[] all = message.split(",");
        String newUserId = BaseHelper.getnullmessage( all[0]);
        String newName = BaseHelper.getnullmessage(all[1]);
        String newTelphone = BaseHelper.getnullmessage(all[3]);
        String newSex = BaseHelper.getnullmessage(all[2]);
        String newNumber = BaseHelper.getnullmessage(all[4]);
        String newCompany = BaseHelper.getnullmessage(all[5]);
        
        for (int i = 0; i < data.size(); i++)
        {
        	ProtectedPersonItemModel newMo = data.get(i);
            // Only the first record with a matching UserId is updated; if none matches, the list
            // is left unchanged.
            if (!newMo.UserId.equals(newUserId))
            {
                continue;
            }
            newMo.Name = newName;
            newMo.Telphone = newTelphone;
            newMo.Sex = newSex;
            newMo.Number = newNumber;
            newMo.Company = newCompany;

            data.set(i,newMo);
            break;
        }

    }
    
    /**
     * Removes the record at position; a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public void DeleteModel(String ID, int position)
    {
         data.remove(position);
    }
    
	//删除被保人模型
    public void DeleteModel(int position)
    {
         data.remove(position);
    }
    
    //删除被保人模型
    public void DeleteModel(ProtectedPersonItemModel e)
    {
    	// Finds the first record whose UserId equals e's and then removes that same object. Later
    	// records with the same UserId stay, and if nothing matches, nothing changes.
    	ProtectedPersonItemModel goal = null;
        for (int i = 0; i < this.getCount(); i++)
        {
        	ProtectedPersonItemModel newMo = data.get(i);
            if (e.UserId.equals(newMo.UserId))
            {
                goal = newMo;
                break;
            }
        }
        if (goal != null)
        {
             data.remove(goal);
        }
    }

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row when one is given and inflates only when none exists, then rebinds
		// every field so no stale data from an earlier record remains.
		if(convertView==null)
		{
			convertView=layoutInflater.inflate(R.layout.activity_protected_person_item, null);
		}
		ProtectedPersonItemModel mo=(ProtectedPersonItemModel)getItem(position);
		TextView title=(TextView)convertView.findViewById(R.id.name);
		title.setText(mo.Name);
		TextView text=(TextView)convertView.findViewById(R.id.telphone);
		text.setText(mo.Telphone);
		ImageView img=(ImageView)convertView.findViewById(R.id.img);
		img.setImageBitmap(BaseHelper.getpersonBitmap(mo.Name));
		return convertView;
	}
}
