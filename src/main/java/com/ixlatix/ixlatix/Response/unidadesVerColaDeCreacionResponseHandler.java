/*
 * Fills the recruit screen's creation queue from the server reply, but only when state has been
 * set to true; unidadesResponseHandler sets it before posting. The raw bytes are parsed as
 * UnitsCreationMessage to light the chat and attack icons when flagged, then to fill the
 * horizontal list with queued units or hide it when the status is "empty". A failure prints the
 * status code and leaves the screen unchanged.
 */
package com.ixlatix.ixlatix.Response;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import com.ixlatix.ixlatix.Adapter.CreationQueueListAdapter;
import com.ixlatix.ixlatix.Object.HorizontalListView;
import com.ixlatix.ixlatix.Object.Unit;
import com.ixlatix.ixlatix.Object.UnitsCreationMessage;
import com.ixlatix.ixlatix.R;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class unidadesVerColaDeCreacionResponseHandler extends AsyncHttpResponseHandler {

    boolean state;
    View activity;

    public unidadesVerColaDeCreacionResponseHandler(View view){
        activity = view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        try{
            if(state) {

                // Each check builds a new parser over the same bytes and takes the first message
                // with next(). A parse error jumps to the catch below, keeping any icon changes
                // already made.
                if(new ObjectMapper().readValues(new JsonFactory().createParser(responseBody), UnitsCreationMessage.class).next().getMessages()){

                    ImageButton chatIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton6);
                    chatIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.chat_new));
                }

                if(new ObjectMapper().readValues(new JsonFactory().createParser(responseBody), UnitsCreationMessage.class).next().getAttacks()) {

                    ImageButton attacksIcon = (ImageButton) ((Activity) activity.getContext()).findViewById(R.id.imageButton5);
                    attacksIcon.setBackground(activity.getContext().getResources().getDrawable(R.drawable.defend_new));
                }

                HorizontalListView list = (HorizontalListView) ((Activity)activity.getContext()).findViewById(R.id.colaEsperaList);
                // A status of "empty" hides the list. A missing status makes equals throw, and the
                // list keeps whatever it showed before.
                if(!new ObjectMapper().readValues(new JsonFactory().createParser(responseBody), UnitsCreationMessage.class).next().getStatus().equals("empty")) {
                    List<Unit> unidades = new ObjectMapper().readValues(new JsonFactory().createParser(responseBody), UnitsCreationMessage.class).next().getUnits();
                    CreationQueueListAdapter adapter = new CreationQueueListAdapter(activity.getContext(), unidades);
                    // The adapter is new, so this notify happens before it is attached; setAdapter
                    // is what shows the units.
                    adapter.notifyDataSetChanged();
                    list.setAdapter(adapter);
                    // Scrolls back to the start so a refreshed queue shows its first unit.
                    list.scrollTo(0);
                    list.setVisibility(View.VISIBLE);
                }else{
                    list.setVisibility(View.INVISIBLE);
                }
            }
        }catch(Exception e){
            System.out.println(e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        System.out.println("Code: "+statusCode);
    }

    public void setState(boolean state){
        this.state = state;
    }

    public boolean getState(){
        return state;
    }

}
