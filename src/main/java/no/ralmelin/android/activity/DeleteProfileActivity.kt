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
import callbacks.StateChangeHandler
import app.callbacks.StringResultMapper
import app.callbacks.SupportDialogResultMapper
import databinding.ActivityDeleteProfileBinding
import deletestates.ConfirmDialogStateSelector
import deletestates.DeletedStateSelector
import deletestates.DialNumberStateSelector
import deletestates.ErrorDialogStateSelector
import deletestates.StateFilter
import deletestates.SupportDialogStateSelector
import hd.Logger
import hd.LoggerFactory
import app.injection.InjectedActivity
import io.reactivex.rxkotlin.subscribeBy
import no.ralmelin.android.delete.DeleteProfileViewModel

class DeleteProfileActivity: InjectedActivity(){
    val logger: Logger = LoggerFactory.getLogger(DeleteProfileActivity::class.java)
    val viewModel: DeleteProfileViewModel by viewModels { viewModelFactory }
    lateinit var binding: ActivityDeleteProfileBinding


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDeleteProfileBinding.inflate(layoutInflater);
        val mView = binding.root;
        setContentView(mView)

        binding.deleteProfileButton.setOnClickListener { viewModel.onDeletePressed() }

        // Each subscription reads the same state stream; all are added to disposables together so
        // they share one lifetime.
        disposables.addAll(
            viewModel.state
                .filter(StateFilter)
                .observeOn(uiScheduler())
                .subscribeBy(onNext = StateChangeHandler(this@DeleteProfileActivity)),

            viewModel.state
                .map(ConfirmDialogStateSelector())
                .observeOn(uiScheduler())
                .map (ConfirmDialogResultMapper())
                .subscribeBy(onNext = ShowConfirmDialog(this@DeleteProfileActivity)),

            viewModel.state
                .map(SupportDialogStateSelector())
                .observeOn(uiScheduler())
                .map(SupportDialogResultMapper())
                .subscribeBy(onNext =ShowDeleteErrorDialog(this@DeleteProfileActivity)),

            viewModel.state
                .map(ErrorDialogStateSelector())
                .observeOn(uiScheduler())
                .map(ErrorDialogResultMapper())
                .subscribeBy(onNext=ShowSupportErrorDialog(this@DeleteProfileActivity)),

            viewModel.state
                .map(DialNumberStateSelector())
                .observeOn(uiScheduler())
                .map(StringResultMapper())
                .subscribeBy(onNext= DialScreenFunction(this@DeleteProfileActivity)),

            viewModel.state
                .map(DeletedStateSelector())
                .observeOn(uiScheduler())
                .map(DeleteResultMapper())
                .subscribeBy(onNext= RestartAppAction(this@DeleteProfileActivity))
        )
    }

    /**
     * We add the back-arrow to the action bar.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val actionBar = supportActionBar
        actionBar?.m(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home goes straight to super.onBackPressed, so this screen has no back handling of
            // its own.
            super.onBackPressed()
            return true
        }
        // Other menu items are reported as unhandled.
        return false
    }
}
