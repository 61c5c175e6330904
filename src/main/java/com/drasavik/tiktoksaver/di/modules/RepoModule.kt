/*
 * Binds DownloadRepository to DownloadRepositoryImp as a Koin singleton, built from the
 * DynamicRetrofit that networkModule provides, so both modules must be loaded together.
 */
package com.drasavik.tiktoksaver.di.modules

import com.drasavik.tiktoksaver.data.repositories.access.DownloadRepository
import com.drasavik.tiktoksaver.data.repositories.access.DownloadRepositoryImp
import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module {
    single<DownloadRepository> { provideDownloadRepository(get()) }
}

private fun provideDownloadRepository(
    dynamicRetrofit: DynamicRetrofit,
): DownloadRepository {
    return DownloadRepositoryImp(dynamicRetrofit)
}
