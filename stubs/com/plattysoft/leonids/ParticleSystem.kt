/*
 * Stand-in for com.plattysoft.leonids.ParticleSystem, which no reachable package registry serves.
 * A small emitter written for this app, with only the members the app calls: while emitting it adds
 * particles (the drawable) at the anchor's centre over the activity's content, at the given rate and
 * up to the given most at once, each moving with a speed and angle drawn from the ranges (px per ms,
 * degrees, 0 to the right and 90 downwards) under the acceleration, and removes each one when its
 * time to live is over. After stopEmitting no new ones start; those out finish their time.
 */
package com.plattysoft.leonids

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

class ParticleSystem(private val activity: Activity,
                     private val maxParticles: Int,
                     private val drawableResId: Int,
                     private val timeToLive: Long) {

    private class Particle(val view: ImageView, val x: Float, val y: Float,
                           val speedX: Float, val speedY: Float, val born: Long)

    private val random = Random()
    private val handler = Handler(Looper.getMainLooper())
    private val parent: ViewGroup = activity.findViewById(android.R.id.content)
    private val particles = ArrayList<Particle>()
    private var minSpeed = 0f
    private var maxSpeed = 0f
    private var minAngle = 0
    private var maxAngle = 0
    private var accelerationX = 0f
    private var accelerationY = 0f
    private var emitting = false
    private var emitStart = 0L
    private var emitted = 0
    private var particlesPerSecond = 0
    private var originX = 0f
    private var originY = 0f

    fun setSpeedModuleAndAngleRange(minSpeed: Float, maxSpeed: Float, minAngle: Int, maxAngle: Int): ParticleSystem {
        this.minSpeed = minSpeed
        this.maxSpeed = maxSpeed
        this.minAngle = minAngle
        this.maxAngle = maxAngle
        return this
    }

    fun setAcceleration(acceleration: Float, angle: Int): ParticleSystem {
        val radians = Math.toRadians(angle.toDouble())
        accelerationX = (acceleration * cos(radians)).toFloat()
        accelerationY = (acceleration * sin(radians)).toFloat()
        return this
    }

    fun emit(emitter: View, particlesPerSecond: Int) {
        val emitterLocation = IntArray(2)
        val parentLocation = IntArray(2)
        emitter.getLocationInWindow(emitterLocation)
        parent.getLocationInWindow(parentLocation)
        originX = (emitterLocation[0] - parentLocation[0] + emitter.width / 2).toFloat()
        originY = (emitterLocation[1] - parentLocation[1] + emitter.height / 2).toFloat()
        this.particlesPerSecond = particlesPerSecond
        emitStart = SystemClock.uptimeMillis()
        emitted = 0
        val wasRunning = emitting || particles.isNotEmpty()
        emitting = true
        if (!wasRunning) tick()
    }

    fun stopEmitting() {
        emitting = false
    }

    private fun tick() {
        val now = SystemClock.uptimeMillis()
        if (emitting) {
            val due = ((now - emitStart) * particlesPerSecond / 1000).toInt() + 1
            while (emitted < due && particles.size < maxParticles) {
                addParticle(now)
                emitted++
            }
            emitted = maxOf(emitted, due)
        }
        val iterator = particles.iterator()
        while (iterator.hasNext()) {
            val particle = iterator.next()
            val t = (now - particle.born).toFloat()
            if (t > timeToLive) {
                parent.removeView(particle.view)
                iterator.remove()
            } else {
                particle.view.translationX = particle.x + particle.speedX * t + accelerationX * t * t / 2
                particle.view.translationY = particle.y + particle.speedY * t + accelerationY * t * t / 2
            }
        }
        if (emitting || particles.isNotEmpty()) {
            handler.postDelayed({ tick() }, FRAME_MS)
        }
    }

    private fun addParticle(now: Long) {
        val view = ImageView(activity)
        view.setImageResource(drawableResId)
        val speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed)
        val angle = Math.toRadians((minAngle + random.nextInt(maxAngle - minAngle + 1)).toDouble())
        val drawable = view.drawable
        val x = originX - (drawable?.intrinsicWidth ?: 0) / 2f
        val y = originY - (drawable?.intrinsicHeight ?: 0) / 2f
        view.translationX = x
        view.translationY = y
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        particles.add(Particle(view, x, y, (speed * cos(angle)).toFloat(), (speed * sin(angle)).toFloat(), now))
    }

    private companion object {
        const val FRAME_MS = 33L
    }
}
