/*
 * Lists stored push messages. On every start it subscribes to the message DAO's stream, querying
 * on the io scheduler and delivering on the main thread, and each emitted list replaces the
 * adapter's contents. The subscriber goes into stopDisposables. Tapping a row posts that
 * PushMessage on the dispatcher instead of opening anything here.
 */
package app.payment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import app.calendar.MessageRowAdapter;
import listeners.ItemClickListener;
import app.pinch.BaseFragment;
import app.push.PushMessage;

import no.ralmelin.android.database.FaraDatabase;
import no.lornerix.android.R;

public final class MessageListFragment extends BaseFragment {

    public static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger(MessageListFragment.class);

    /**
     * Created with the fragment and attached to the ListView in onViewCreated; only the subscriber
     * in onStart fills it.
     */
    public final MessageRowAdapter adapter = new MessageRowAdapter();

    /**
     * Must be set before onStart, which uses it without a null check.
     */
    public FaraDatabase database;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        io.reactivex.subscribers.DisposableSubscriber callback = new io.reactivex.subscribers.DisposableSubscriber() {
            @Override
            public final void onNext(Object value) {
                List list = (List) value;
                // Clearing first makes each emission replace the shown list instead of appending
                // to it, e.g. two emissions of 5 rows still show 5 rows; notifyDataSetChanged then
                // redraws.
                adapter.items.clear();
                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public final void onError(Throwable t) {
                MessageListFragment.LOG.error("Error fetching message list", t);
            }

            @Override
            public final void onComplete() {
            }
        };

        database.pushMessageDao().getAllMessages()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
        // Each onStart makes a new subscriber, kept in stopDisposables with the fragment's other
        // start-time subscriptions.
        stopDisposables.add(callback);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        ListView list = (ListView) view.findViewById(R.id.fml_list);
        list.setOnItemClickListener(new ItemClickListener() {
            @Override
            public final void onItemClicked(Object item) {
                PushMessage message = (PushMessage) item;
                // The tapped message goes out on the dispatcher; whatever listens there decides
                // what to show.
                dispatcher.post(message);
            }
        });
        list.setAdapter(adapter);
    }
}
