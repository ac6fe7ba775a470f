/*
 * Registers, for every application variant, a task that runs right after Java compilation and
 * rewrites the compiled class files in place with ASM. Each method with code gets an id, plus a
 * static assistant call carrying that id at entry and before every return or throw. A window-focus
 * method in a class extending one of the listed activity classes also passes this and its first
 * argument. The task collects one line per id in mappingLines and writes them to the variant's
 * methodMapping.txt.
 */
package com.cloud.apm.plugin.tasks.trace

import com.android.build.gradle.AppExtension
import com.android.build.gradle.api.ApplicationVariant
import com.cloud.apm.plugin.Const
import org.gradle.api.DefaultTask
import org.gradle.api.Project
import org.gradle.api.tasks.TaskAction
import org.objectweb.asm.*
import org.objectweb.asm.tree.*

class TraceService {

    /**
     * Traces each variant's classes after javac.
     */
    fun inject(appExtension: AppExtension, project: Project) {
        appExtension.applicationVariants.all { variant ->
            val creationAction = CreationAction(variant)
            // dependsOn and finalizedBy together make the task run whenever javaCompile runs, and
            // only after it. variant must be set here, before execution, because it is lateinit.
            val traceTask = project.tasks.create(creationAction.getName(), creationAction.getType())
            traceTask.variant = variant
            traceTask.dependsOn(variant.javaCompile)
            variant.javaCompile.finalizedBy(traceTask)
        }
    }

    class CreationAction(private val variant: ApplicationVariant) : ICreationAction<TraceTask> {
        override fun getName() = Const.getTaskName("apmTrace", variant.name)
        override fun getType() = TraceTask::class.java
    }
}

open class TraceTask : DefaultTask() {
    lateinit var variant: ApplicationVariant
    /**
     * A property value of 7 gives 7 shl 16, the same encoding as Opcodes.ASM7. Without the
     * property ASM9 is used, and a non-numeric value fails when the task is created.
     */
    private val asmApi =
        project.findProperty(Const.APM_PROPERTY_ASM_API_KEY)?.let { it.toString().toInt() shl 16 } ?: Opcodes.ASM9
    private val keepPackages = Regex("-keeppackage (.+)").findAll(Const.DEFAULT_BLOCK_TRACE).map { it.groupValues[1] }
    /**
     * The list starts with one preset line, so each traced method's id equals its index in this
     * list, beginning at 1.
     */
    private val mappingLines = mutableListOf("${Const.METHOD_ID_DISPATCH},${Opcodes.ACC_PUBLIC},android.os.Handler dispatchMessage (Landroid.os.Message;)V")

    /**
     * Traces the compiled classes and writes the method ids.
     */
    @TaskAction
    fun trace() {
        variant.javaCompile.destinationDir.walk().filter { classFile ->
            classFile.isFile && Const.UN_TRACE_CLASS.none { classFile.name.contains(it) }
        }.forEach { classFile ->
            val classNode = ClassNode(asmApi)
            ClassReader(classFile.readBytes()).accept(classNode, 0)
            if (keepPackages.none { classNode.name.startsWith(it) }) {
                classNode.methods.filter { it.instructions.size() > 0 }.forEach { traceMethod(classNode, it) }
                // COMPUTE_MAXS recomputes max stack and locals to cover the pushed arguments.
                classFile.writeBytes(ClassWriter(ClassWriter.COMPUTE_MAXS).also { classNode.accept(it) }.toByteArray())
            }
        }
        project.buildDir.resolve("outputs/apm/${variant.name}/methodMapping.txt").apply {
            parentFile.mkdirs()
            writeText(mappingLines.joinToString("\n"))
        }
    }

    private fun traceMethod(classNode: ClassNode, method: MethodNode) {
        val methodId = mappingLines.size
        mappingLines.add("$methodId,${method.access},${classNode.name.replace('/', '.')} ${method.name} ${method.desc}")
        // This matches the return opcodes IRETURN through RETURN plus ATHROW. filter copies the
        // matches first, so inserting during forEach does not disturb iteration.
        method.instructions.filter { it.opcode in Opcodes.IRETURN..Opcodes.RETURN || it.opcode == Opcodes.ATHROW }.forEach {
            method.instructions.insertBefore(it, assistantCall(Const.APM_METHOD_ASSISTANT_OUT_METHOD,
                Const.APM_METHOD_ASSISTANT_OUT_METHOD_DESC, LdcInsnNode(methodId)))
        }
        if (method.name + method.desc == Const.APM_ON_WINDOW_FOCUS_METHOD + Const.APM_ON_WINDOW_FOCUS_METHOD_ARGS &&
            classNode.superName in listOf(Const.APM_ACTIVITY_CLASS, Const.APM_V7_ACTIVITY_CLASS,
                Const.APM_V4_ACTIVITY_CLASS, Const.APM_ANDROIDX_ACTIVITY_CLASS)) {
            method.instructions.insert(assistantCall(Const.APM_METHOD_ASSISTANT_WINDOW_FOCUS_METHOD,
                Const.APM_METHOD_ASSISTANT_WINDOW_FOCUS_METHOD_DESC, VarInsnNode(Opcodes.ALOAD, 0),
                VarInsnNode(Opcodes.ILOAD, 1)))
        }
        // This call is inserted last at the head, so the entry call runs before the window-focus
        // call.
        method.instructions.insert(assistantCall(Const.APM_METHOD_ASSISTANT_IN_METHOD,
            Const.APM_METHOD_ASSISTANT_IN_METHOD_DESC, LdcInsnNode(methodId)))
    }

    private fun assistantCall(methodName: String, descriptor: String, vararg arguments: AbstractInsnNode) =
        InsnList().apply {
            arguments.forEach { add(it) }
            add(MethodInsnNode(Opcodes.INVOKESTATIC, Const.APM_METHOD_ASSISTANT_CLASS, methodName, descriptor, false))
        }
}
