/*
 * Runs the profile-deletion screen: a button press is forwarded to the view model, and the view
 * model's state stream is fanned out into six subscriptions that each react to one kind of state.
 * One drives progress-bar visibility from a Boolean mapped out of every state. The others pick out
 * states for the confirm dialog, the support and deletion error dialogs, dialing a number, and
 * restarting the app after deletion. The action bar's up arrow acts as back.
 */
package no.ralmelin.android.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import app.callbacks.ConfirmDialogResultMapper
import app.callbacks.DeleteResultMapper
import app.callbacks.DialScreenFunction
import app.callbacks.ErrorDialogResultMapper
import app.callbacks.RestartAppAction
import app.callbacks.ShowConfirmDialog
import app.callbacks.ShowDeleteErrorDialog
import app.callbacks.ShowSupportErrorDialog
import app.callbacks.ProgressBarVisibility as StateChangeHandler
import app.callbacks.StringResultMapper
import app.callbacks.SupportDialogResultMapper
import databinding.ActivityDeleteProfileBinding
import profile.delete.ConfirmationDialogSingleFactory as ConfirmDialogStateSelector
import profile.delete.ReopenAppSingleFactory as DeletedStateSelector
import profile.delete.DialScreenSingleFactory as DialNumberStateSelector
import profile.delete.DeletingProfileErrorDialogSingleFactory as ErrorDialogStateSelector
import profile.delete.StatePropertyMapper as StateFilter
import profile.delete.ContactingSupportErrorDialogSingleFactory as SupportDialogStateSelector
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import io.reactivex.Maybe
import app.injection.InjectedActivity
import io.reactivex.rxkotlin.subscribeBy
import no.ralmelin.android.delete.DeleteProfileViewModel

class DeleteProfileActivity: InjectedActivity(){
    val logger: Logger = LoggerFactory.getLogger(DeleteProfileActivity::class.java)
    val viewModel: DeleteProfileViewModel by viewModels { viewModelFactory }
    lateinit var binding: ActivityDeleteProfileBinding


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view binding must be inflated and set as content before the click listener and
        // subscriptions below touch binding or show dialogs.
        binding = ActivityDeleteProfileBinding.inflate(layoutInflater);
        val mView = binding.root;
        setContentView(mView)

        // Only forwards the press; any dialog or progress change comes back through
        // viewModel.state.
        binding.deleteProfileButton.setOnClickListener { viewModel.onDeletePressed() }

        // All six subscriptions go into thirdDisposables together. In each, flatMapMaybe drops any
        // state whose selector returns an empty Maybe, so a handler runs only when its selector
        // emits. observeOn(mainThreadScheduler) sits before the result mapper and handler so those
        // run on the main thread, where dialogs and views must be used.
        thirdDisposables.addAll(
            viewModel.state
                .map { StateFilter(it) as Boolean }
                .observeOn(mainThreadScheduler)
                .subscribeBy(onNext = StateChangeHandler(this@DeleteProfileActivity)),

            viewModel.state
                .flatMapMaybe { ConfirmDialogStateSelector()(it) as Maybe<Any> }
                .observeOn(mainThreadScheduler)
                .flatMapMaybe (ConfirmDialogResultMapper())
                .subscribeBy(onNext = ShowConfirmDialog(this@DeleteProfileActivity)),

            viewModel.state
                .flatMapMaybe { SupportDialogStateSelector()(it) as Maybe<Any> }
                .observeOn(mainThreadScheduler)
                .flatMapMaybe(SupportDialogResultMapper())
                .subscribeBy(onNext = ShowSupportErrorDialog(this@DeleteProfileActivity)),

            viewModel.state
                .flatMapMaybe { ErrorDialogStateSelector()(it) as Maybe<Any> }
                .observeOn(mainThreadScheduler)
                .flatMapMaybe(ErrorDialogResultMapper())
                // A failed deletion shows the "error deleting profile" dialog, whose button asks for support.
                .subscribeBy(onNext = ShowDeleteErrorDialog(this@DeleteProfileActivity)),

            viewModel.state
                .flatMapMaybe { DialNumberStateSelector()(it) as Maybe<Any> }
                .observeOn(mainThreadScheduler)
                .flatMapMaybe(StringResultMapper())
                .subscribeBy(onNext= DialScreenFunction(this@DeleteProfileActivity)),

            viewModel.state
                .flatMapMaybe { DeletedStateSelector()(it) as Maybe<Any> }
                .observeOn(mainThreadScheduler)
                .flatMapMaybe(DeleteResultMapper())
                .subscribeBy(onNext= RestartAppAction(this@DeleteProfileActivity))
        )
    }

    /**
     * We add the back-arrow to the action bar.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the up arrow is handled, as a back press; every other item returns false without
        // reaching the superclass.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            return true
        }
        return false
    }
}
