package com.zalvonex.dometcorse.base;

import android.content.Context;

import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceName;
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceStatus;
import com.zalvonex.dometcorse.data.network.EventManager;
import com.zalvonex.dometcorse.utils.rx.AppSchedulerProvider;
import com.zalvonex.dometcorse.utils.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V extends MVPContract.MVPView> implements MVPContract.MVPPresenter<V>
{

    private CompositeDisposable mCompositeDisposable;
    public SchedulerProvider scheduler;
    private V mMvpView;
    private AppDataManager mDataManager;
    private EventManager mEventManager;
    protected Context context;

    /**
     * Instantiates a new Base presenter.
     *
     * @param dataManager the data manager
     */
    public BasePresenter(AppDataManager dataManager) {
        mDataManager = dataManager;
    }

    public BasePresenter(){}

    private void disposeCompositeDisposable() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    private void initCompositeDisposable() {
        mCompositeDisposable = new CompositeDisposable();
    }

    private void initScheduler() {
        scheduler = new AppSchedulerProvider();
    }

    /**
     * Returns the attached view as a base fragment.
     *
     * @return the base fragment
     */
    protected BaseFragment getFragment() {
        return (BaseFragment) mMvpView;
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Gets composite disposable.
     *
     * @return the composite disposable
     */
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    /**
     * Gets data manager.
     *
     * @return the data manager
     */
    public AppDataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Gets mvp view.
     *
     * @return the mvp view
     */
    public V getMvpView() {
        return mMvpView;
    }

    /**
     * Gets scheduler.
     *
     * @return the scheduler
     */
    public SchedulerProvider getScheduler() {
        return scheduler;
    }

    /**
     * Whether the saved contract's delivery point has a smart meter.
     *
     * @return the boolean
     */
    public boolean hasStatutInfrastructure() {
        ContractInfoResponse contractInfoResponse = getDataManager().getContractInfoFromPrefs();
        return contractInfoResponse != null && contractInfoResponse.getEdl() != null && contractInfoResponse.getEdl().isSmartMeter();
    }

    /**
     * Whether the saved contract has the EQUILIBRE optional service subscribed.
     *
     * @return the boolean
     */
    public boolean isEquilibre() {
        boolean bool = false;
        ContractInfoResponse contractInfoResponse = getDataManager().getContractInfoFromPrefs();
        if (contractInfoResponse != null) {
            for (OptionalService optionalServices : contractInfoResponse.getOptionalServices()) {
                if (optionalServices.getServiceName() == ServiceName.EQUILIBRE && optionalServices.getStatus().getoptionalServiceStatus() == ServiceStatus.SOUSCRIT) {
                    bool = true;
                    break;
                }
            }
        }
        return bool;
    }

    public void onAttach(V mvpView) {
        mMvpView = mvpView;
        initCompositeDisposable();
        initScheduler();
        if (mMvpView instanceof BaseFragment)
        {
            context = ((BaseFragment) mMvpView).getContext(); 
            if (context != null)
            {
                mDataManager = AppDataManager.Companion.getInstance(context);
                mEventManager = new EventManager(context);
            }
        }
    }

    public void onDetach() {
        mMvpView = null;
        disposeCompositeDisposable();
    }

    /**
     * Set context.
     *
     * @param context the context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets data manager.
     *
     * @param dataManager the data manager
     */
    public void setDataManager(AppDataManager dataManager) {
        mDataManager = dataManager;
    }

}
